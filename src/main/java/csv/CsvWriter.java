/*
 * Wraps the writer in a PrintWriter, so close also closes the wrapped writer.
 */
package csv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes rows of comma-separated values, each field in double quotes.
 */
public class CsvWriter {
    private final PrintWriter writer;

    public CsvWriter(Writer writer) {
        this.writer = new PrintWriter(writer);
    }

    public void writeRow(String[] row) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.length; i++) {
            if (i > 0) line.append(',');
            String field = row[i] == null ? "" : row[i];
            // A null field is written as empty quotes, and inner quotes are doubled: a"b becomes
            // "a""b".
            line.append('"').append(field.replace("\"", "\"\"")).append('"');
        }
        writer.println(line);
    }

    public void close() throws IOException {
        writer.close();
    }
}
