/*
 * Parses delimited note rows into Note objects and hands each one, with its symbol, to a
 * NoteListener. The header line is only counted and must hold exactly six fields; its names are
 * never checked. Each later line is split with the same separator, which String.split treats as a
 * regular expression. The row is brought to the ImportColumn count, and its cells are parsed by
 * position in ImportColumn declaration order. Rows are delivered one at a time as they are read,
 * so an ImportException on a bad row leaves the earlier rows already delivered.
 */
package velox.bookmap;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import velox.common.Utils;
import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

public final class NoteReader {
    private BufferedReader reader;
    /**
     * Price of one tick, passed to Utils.priceToTicks to turn each Price_Level into a tick count.
     */
    private double tickSize;

    public NoteReader(Reader reader, double tickSize) {
        this.reader = new BufferedReader(reader);
        this.tickSize = tickSize;
    }

    public final void read(String separator, NoteListener listener) throws ImportException {
        try {
            String[] header;
            boolean imbalance;
            // The inner catch rewraps every header failure, including the two ImportExceptions
            // above. The outer catch then catches that again, so the caller always sees "Imbalance
            // count of headers."
            try {
                try {
                    String headerText = reader.readLine();
                    if ( headerText == null ) {
                        throw new ImportException("Empty header.");
                    } else if ( headerText.trim().isEmpty() ) {
                        throw new ImportException("Empty header data.");
                    } else {
                        header = headerText.trim().split( separator );
                        // Only the count matters: with separator "," the header "a,b,c,d,e,f"
                        // passes and a five-field header fails.
                        imbalance = (header.length == 6);
                    }
                } catch ( Exception e ) {
                    throw new ImportException("Error on reading data header: " + e.getMessage() );
                }
            } catch ( Throwable e ) {
                throw new ImportException("Imbalance count of headers.");
            }
            if ( !imbalance ) {
                throw new ImportException("Imbalance count of headers.");
            }

            String dataRow;
            while ( (dataRow = reader.readLine() ) != null ) {
                // A blank line anywhere, even after the last row, stops the import, and the error
                // is reported below as "Error on reading data content: Empty data content".
                if ( dataRow.trim().isEmpty() ) {
                    throw new IOException("Empty data content");
                }
                // String.split drops trailing empty strings, so "SYM,100,,,," yields two cells and
                // is then padded.
                String[] dataCells = dataRow.split(separator);
                // Long rows are cut and short rows padded to the ImportColumn count. Missing cells
                // are left empty.
                if ( dataCells.length != ImportColumn.values().length ) {
                    try {
                        dataCells = padRow( dataCells );
                    } catch ( Exception e ) {
                        throw new ImportException("Imbalance count of data in line:"+dataRow+
                                "\nExpected count is "+ImportColumn.values().length + " but found "+dataCells.length +
                                "\n" + e.getMessage()
                        );
                    }
                }

                String symbol = null;
                Note note = new Note();

                // Cells are matched to columns by position, not by header name, so file columns
                // must follow ImportColumn declaration order.
                for ( int cellIdx = 0; cellIdx < ImportColumn.values().length; cellIdx++ ) {
                    ImportColumn column = ImportColumn.values()[cellIdx];
                    Object value;
                    try {
                         // A null value leaves its Note field untouched, because each case below
                         // checks for null.
                         value = column.getValue( dataCells[cellIdx] );
                    } catch ( Exception e ) {
                        throw new ImportException("Cannot parse value: \""+dataCells[cellIdx]+"\" as "+column.getKey());
                    }
                    switch ( column ) {
                        case Symbol:            if ( value != null ) symbol                     = value.toString(); break;
                        // The parsed value goes back through toString and parseDouble before it
                        // becomes ticks at this reader's tickSize.
                        case Price_Level:       if ( value != null ) note.price                 = Utils.priceToTicks(Double.parseDouble( value.toString() ), tickSize); break;
                        case Note:              if ( value != null ) note.note                  = value.toString(); break;
                        case Foreground_Color:  if ( value != null ) note.textColor             = (Color) value; break;
                        case Background_Color:  if ( value != null ) note.backgroundColor       = (Color) value; break;
                        case Text_Alignmen:     if ( value != null ) note.alignment             = (Alignment) value; break;
                        // Any ImportColumn constant without a case here aborts every row, so a new
                        // constant needs a case.
                        default:                throw new ImportException("Unknown type: "+column.name());
                    }
                }

                // Integer.MAX_VALUE in price counts as no price set, and a row without a symbol or
                // a price stops the import.
                if ( symbol == null || note.price == Integer.MAX_VALUE ) {
                    throw new ImportException("Mandatoty data not specified in row: "+dataRow);
                }
                listener.onNote( symbol, note );
            }
        } catch ( IOException e ) {
            throw new ImportException("Error on reading data content: " + e.getMessage() );
        }
    }

    /**
     * Returns exactly ImportColumn.values().length cells. Extra cells are dropped; missing ones
     * are "", as an empty cell.
     */
    private static String[] padRow(String[] dataCells) {
        String[] row = new String[ ImportColumn.values().length ];
        for (int i = 0; i < row.length; i++) {
            if ( dataCells.length < i + 1 ) {
                row[i] = "";
            } else {
                row[i] = dataCells[i];
            }
        }
        return row;
    }
}
