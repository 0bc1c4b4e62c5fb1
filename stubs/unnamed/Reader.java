// Stand-in for the in-app page engine's input reader (Reader).
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class Reader extends DataInputStream {
    public Reader(InputStream in) {
        super(in);
    }
}
