/*
 * Joins the encodings of the contained messages in list order, using the given delimiter; an empty
 * list gives an empty string.
 */
package biz.norvomex.cme.md.handler;

import java.util.ArrayList;

final class FixMessageList extends ArrayList<FixMessage>
{
    public final String encode(char delimiter)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size(); i++)
        {
            builder.append(get(i).encode(delimiter));
        }
        return builder.toString();
    }
}
