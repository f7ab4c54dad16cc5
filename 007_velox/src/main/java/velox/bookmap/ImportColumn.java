package velox.bookmap;

import java.awt.Color;

import velox.opengl.painter.data.Alignment;

/**
 * Cells of a custom notes row, in file order. Colors are written as Color.decode reads them (for
 * example #FF0000), the alignment as left, center or right. An empty cell gives null, except for
 * the note text, which gives "".
 */
public enum ImportColumn implements ValueProvider
{
    Symbol, Price_Level, Note, Foreground_Color, Background_Color, Text_Alignmen;

    @Override
    public final String getKey()
    {
        return name();
    }

    @Override
    public final Object getValue(String text)
    {
        String value = text.trim();
        if (this == Note) {
            return text;
        }
        if (value.isEmpty()) {
            return null;
        }
        switch (this) {
            case Price_Level:       return Double.valueOf(value);
            case Foreground_Color:
            case Background_Color:  return Color.decode(value);
            case Text_Alignmen:     return Alignment.valueOf(value.toLowerCase());
            default:                return value;
        }
    }
}
