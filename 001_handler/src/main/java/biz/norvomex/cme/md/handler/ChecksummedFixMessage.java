package biz.norvomex.cme.md.handler;

final class ChecksummedFixMessage extends FixMessage
{
    public ChecksummedFixMessage(String msgType, String beginString)
    {
        setField(8, beginString);
        setField(35, msgType);
    }

    public final String buildWithChecksum()
    {
        StringBuilder builder = new StringBuilder(toMessage());
        int start = builder.indexOf("35=");
        int end = builder.indexOf("10=");
        int length = end - start;
        builder.insert(builder.indexOf("9=\u0001") + 2, length);
        end = builder.indexOf("10=");
        long sum = 0;
        for (int i = 0; i < end; i++)
        {
            char ch = builder.charAt(i);
            sum += (byte)ch;
        }
        long checksum = sum % 256;
        String checkstring = Long.toString(checksum);
        while (checkstring.length() < 3)
            checkstring = "0" + checkstring;
        builder.insert(builder.indexOf("10=") + 3, checkstring);
        return builder.toString();
    }

    @Override
    public final String toString()
    {
        return buildWithChecksum();
    }
}
