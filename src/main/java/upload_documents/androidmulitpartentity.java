/*
 * Extends the multipart form entity so that sending it reports progress. writeTo wraps the target
 * stream in a filter that forwards each write, adds its byte count to a running total, and passes
 * that total to the listener given at construction.
 */
package upload_documents;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart form body that reports to its listener the running count of bytes written while
 * it is sent.
 */
@SuppressWarnings("deprecation")
public class androidmulitpartentity extends MultipartEntity {

    public interface ProgressListener {
        void transerred(long num);
    }

    private final ProgressListener listener;

    public androidmulitpartentity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The counter lives in the wrapper, so each writeTo call starts again from zero. For
        // example, writes of 4096 and then 1000 bytes report 4096, then 5096.
        super.writeTo(new FilterOutputStream(outstream) {
            long transferred = 0;

            // Overriding the array form gives one report per chunk. Without it, FilterOutputStream
            // would split the chunk into single-byte writes, each reported through write(int).
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                listener.transerred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transerred(transferred);
            }
        });
    }
}
