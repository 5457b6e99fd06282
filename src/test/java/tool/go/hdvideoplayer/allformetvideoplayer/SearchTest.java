/*
 * Checks the search screen reached from home's menu against seven files in two folders. openSearch
 * must run first: it writes the files, lets home finish its scan, follows the menu's intent into
 * SearchActivity and takes the SearchView from the toolbar menu. type then sets the query and
 * reads back the titles the list shows, in their displayed order.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SearchView;
import android.widget.Toolbar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends VideoAppCase {
    private SearchActivity search;
    private SearchView field;

    // Home scans the storage; its menu's search entry opens the search screen with the field open.
    private void openSearch() throws Exception {
        // The names test the matching rules: mixed case, the text in the middle or at the end of a
        // name, and a dot that, read as a pattern, would also match axb.
        video("Movies/Beach.mp4", 10);
        video("Movies/tube.mp4", 10);
        video("Camera/Bee.mkv", 10);
        video("Camera/ABE.mp4", 10);
        video("Camera/maybe.mp4", 10);
        video("Camera/a.b.mp4", 10);
        video("Camera/axb.mp4", 10);
        FolderListActivity home = home().get();
        menu(home, R.id.action_search);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(0);
        field = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    private List<String> type(String text) {
        // false changes the query without submitting it, so the rows have to follow the text as it
        // is typed.
        field.setQuery(text, false);
        return rows(search, R.id.txtVideoTitle);
    }

    @Test
    public void typingFindsVideosAcrossFolders() throws Exception {
        openSearch();
        // Bee and Beach start with the text and come first; ABE, maybe and tube only contain it
        // and follow.
        assertEquals(asList("Bee", "Beach", "ABE", "maybe", "tube"), type("be")); // both passes ignore case
    }

    @Test
    public void searchOrderAndBlankQuery() throws Exception {
        openSearch();
        assertEquals(asList("a.b"), type("a.b")); // the text is matched literally
        assertEquals(asList("ABE", "a.b", "axb", "maybe", "Beach"), type("a")); // names starting with the text first
        // Whitespace alone gives no rows, as does text that appears in no name.
        assertTrue(type("   ").isEmpty());
        assertTrue(type("zz").isEmpty());
    }
}
