/*
 * Reads a delimited table whose header must name every key of the given ValueProvider columns, in
 * any order, with extra fields allowed. Each data row is split by the separator and padded when
 * its cell count differs from the ImportColumn count. Each requested column's cell is then taken
 * from the header position of its key and parsed by that column. Parsed cells go to the
 * CellListener in columns-array order with the row's last cell flagged, and any failure stops
 * reading with an ActivationException.
 */
package velox.bookmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public final class TableReader {
    private BufferedReader reader;
    /**
     * Requested columns; their order, not the file's, sets the order in which cells reach the
     * listener.
     */
    private ValueProvider[] columns;

    public TableReader(Reader reader, ValueProvider[] columns) {
        this.reader = new BufferedReader(reader);
        this.columns = columns;
    }

    public final void read(String separator, CellListener listener) throws ActivationException {
        try {
            String[] header;
            String[] headerOrder;
            boolean imbalance;
            // The nested catches turn every header failure, even the two messages above, into
            // "Imbalance count of headers."
            try {
                try {
                    // The header is not trimmed, so with separator "," the header "Symbol, Price"
                    // holds " Price" and fails a Price key.
                    String headerText = reader.readLine();
                    if ( headerText == null ) {
                        throw new ActivationException("Empty header.");
                    } else if ( headerText.trim().isEmpty() ) {
                        throw new ActivationException("Empty header data.");
                    } else {
                        // Sorts a copy of the header so binarySearch can look up each column key.
                        // The header's own column order is kept in headerOrder.
                        Arrays.sort( header = ( headerOrder = headerText.split( separator ) ).clone() );
                        imbalance = true;
                        // Example: keys A and B against header "B,C,A", sorted to A,B,C, are both
                        // found, and an empty columns array passes any header.
                        for ( int i = 0; i < columns.length; i++ ) {
                            if ( Arrays.binarySearch( header, columns[i].getKey() ) < 0 ) {
                                imbalance = false;
                                break;
                            }
                        }
                    }
                } catch ( Exception e ) {
                    throw new ActivationException("Error on reading data header: " + e.getMessage() );
                }
            } catch ( Throwable e ) {
                throw new ActivationException("Imbalance count of headers.");
            }
            if ( !imbalance ) {
                throw new ActivationException("Imbalance count of headers.");
            }

            String dataRow;
            while ( (dataRow = reader.readLine() ) != null ) {
                if ( dataRow.trim().isEmpty() ) {
                    throw new IOException("Empty data content");
                }
                String[] dataCells = dataRow.split(separator);
                // padRow returns columns.length cells, so a row whose count differs from the
                // ImportColumn count ends up with one cell per requested column.
                if ( dataCells.length != ImportColumn.values().length ) {
                    try {
                        dataCells = padRow( dataCells );
                    } catch ( Exception e ) {
                        throw new ActivationException("Imbalance count of data in line:"+dataRow+
                                "\nExpected count is "+ImportColumn.values().length + " but found "+dataCells.length +
                                "\n" + e.getMessage()
                        );
                    }
                }

                // Cells map to columns by where the key sits in the header.
                for ( int cellIdx = 0; cellIdx < columns.length; cellIdx++ ) {
                    ValueProvider column = columns[cellIdx];
                    // indexOf takes the first match, so when a header name repeats, the leftmost
                    // field is read.
                    int headerIdx = Arrays.asList( headerOrder ).indexOf( column.getKey() );
                    Object value;
                    try {
                         value = column.getValue( dataCells[headerIdx] );
                    } catch ( Exception e ) {
                        throw new ActivationException("Cannot parse value: \""+dataCells[headerIdx]+"\" as "+column.getKey());
                    }
                    // With three columns the flags run false, false, true, marking the end of the
                    // row.
                    listener.onCell( column, value, (cellIdx+1 == columns.length) );
                }
            }

        } catch ( IOException e ) {
            throw new ActivationException("Error on reading data content: " + e.getMessage() );
        }
    }

    private String[] padRow(String[] dataCells) {
        String[] row = new String[ columns.length ];
        for (int i = 0; i < row.length; i++) {
            if ( dataCells.length < i + 1 ) {
                // A missing cell becomes the text of the ImportColumn at the same index parsing an
                // empty string, which the requested column parses again later. Any exception here
                // reaches the caller as the imbalance message.
                row[i] = ImportColumn.values()[i].getValue("").toString();
            } else {
                row[i] = dataCells[i];
            }
        }
        return row;
    }
}
