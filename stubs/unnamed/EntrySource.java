// Stand-in for the in-app page engine's entry source (EntrySource).
package unnamed;

public class EntrySource {
}
