package biz.norvomex.cme.md.handler;

import java.util.HashMap;

class FixMessage
{
    private HashMap<Integer, Object> fields = new HashMap<Integer, Object>();
    private HashMap<Integer, FixMessageList> groups = new HashMap<Integer, FixMessageList>();

    public FixMessage()
    { }

    @SuppressWarnings("unchecked")
    private <T> T getField(int tag)
    {
        return (T)fields.get(tag);
    }

    public final <T> void setField(int tag, T value)
    {
        fields.put(tag, value);
    }

    private static int[] adminTags = { 8, 9, 35, 10 };

    private static boolean isAdminTag(int tag)
    {
        for (int t : adminTags)
        {
            if (tag == t)
                return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return encode('\u0001');
    }

    public final String toMessage()
    {
        return encode('\u0001');
    }

    public final String encode(char delimiter)
    {
        StringBuilder builder = new StringBuilder();
        if (fields.containsKey(8))
        {
            builder.append(8).append("=").append((Object) getField(8)).append(delimiter);
        }
        else
        {
            builder.append(8).append("=").append("FIXT.1.1").append(delimiter);
        }

        builder.append(9).append("=").append(delimiter);
        builder.append(35).append("=").append((Object) getField(35)).append(delimiter);

        // append all non-header fields; tags that have a group are encoded as that group
        for (Integer tag : fields.keySet())
        {
            if (!isAdminTag(tag))
            {
                if (groups.containsKey(tag))
                    builder.append(groups.get(tag).encode(delimiter));
                else
                    builder.append(tag).append("=").append((Object) getField(tag)).append(delimiter);
            }
        }

        builder.append(10).append("=").append(delimiter);
        return builder.toString();
    }
}
