// Stand-in for the in-app page engine's form-field source (PageSource).
package unnamed;

public class PageSource {
    public int count() {
        return 0;
    }
}
