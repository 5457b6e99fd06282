/*
 * Provides a search screen over the shared AppData.allVideos list. The toolbar SearchView expands
 * as soon as the menu is built, and every changed query runs filterResults and passes the new list
 * to the adapter. A blank query clears the results, and repeating the previous query does nothing.
 * Collapsing the search view or pressing Home closes the activity.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.regex.Pattern;

import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentLinearLayoutManager;

import app.video.VideoItem;

public class SearchActivity extends BaseActivity
    implements SearchView.OnQueryTextListener, View.OnTouchListener {

  private InputMethodManager inputMethodManager;
  /**
   * Holds the last query that was processed. It starts null, so the first query is always
   * processed, and a repeated identical query returns early.
   */
  private String lastQuery;
  private SearchView searchView;
  private VideoAdapter resultsAdapter;
  /**
   * filterResults replaces this list, a blank query clears it in place, and in both cases the
   * adapter receives it.
   */
  private ArrayList<VideoItem> results = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search);

    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this, 1, false);
    recyclerView.setLayoutManager(layoutManager);
    resultsAdapter = new VideoAdapter(this);
    recyclerView.setAdapter(resultsAdapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.search_menu, menu);

    MenuItem searchMenuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setOnQueryTextListener(this);
    searchView.setQueryHint(getString(R.string.search_title));
    // With both calls set to false the field starts open instead of as an icon, and
    // Integer.MAX_VALUE lets it take the full toolbar width.
    searchView.setIconifiedByDefault(false);
    searchView.setIconified(false);
    searchView.setMaxWidth(Integer.MAX_VALUE);

    searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search view leaves the screen. Returning false suppresses the collapse,
        // so the view stays expanded while the activity finishes.
        finish();
        return false;
      }
    });
    MenuItem item = menu.findItem(R.id.action_search);
    // Expands the search view immediately so the user can type without tapping the icon first.
    item.expandActionView();
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        finish();
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }

  }

  /**
   * Two passes, both ignoring case: a prefix match, then a substring match.
   * Pattern.quote makes the query literal, so "a.b" matches only those three characters. Example:
   * the query "be" on "Beach", "tube", "Bee" gives Beach and Bee, then tube.
   */
  private void filterResults(String newText) {

    //making a regular expression
    //which will match any string with starting str
    String regex = "(?i)(bea).*";
    //replacing str in regular expression
    String regexjor = regex.replace("bea", Pattern.quote(newText));
    // A fresh list is built on each call, so containsMatch in the second pass only sees matches
    // for this query. If there are no videos, the method returns before touching the adapter.
    results = new ArrayList<>();
    if (AppData.getInstance().allVideos == null || AppData.getInstance().allVideos.size() == 0)
      return;

    //Start of search, with names that start first on the given str
    for (VideoItem temp : AppData.getInstance().allVideos) {
      // String.matches must match the whole name, so the trailing .* is what admits any name that
      // begins with the query.
      if (temp.getName().matches(regexjor)) {
        results.add(temp);
      }
    }

    // rest of search
    for (VideoItem temp : AppData.getInstance().allVideos) {
      if (temp.getName().toLowerCase().contains(newText.toLowerCase())) {
        // Every prefix match also contains the query, so without this path check "Beach" would
        // appear twice for "be".
        if (!containsMatch(temp.getPath())) {
          results.add(temp);
        }
      }
    }

    resultsAdapter.setVideos(results);
  }

  /**
   * True if any result has the given path.
   */
  private boolean containsMatch(String path) {
    // results is never null here because filterResults assigns a new list first, but the check
    // also covers an empty list by returning false.
    if (results == null)
      return false;
    if (results.size() == 0)
      return false;

    for (VideoItem v : results) {
      if (v.getPath().equals(path)) {
        return true;
      }
    }
    return false;
  }


  // MARK: SearchView.OnQueryTextListener callbacks

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Submit runs the same path as typing. If the text has not changed, that call returns early
    // and only the keyboard is hidden.
    onQueryTextChange(query);
    hideKeyboard();
    return true;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    // While lastQuery is null, equals returns false, so the first query always runs.
    if (query.equals(lastQuery))
      return true;
    lastQuery = query;
    // Whitespace-only text counts as empty: the list is cleared in place and the empty list goes
    // to the adapter.
    if (query.trim().equals("")) {
      results.clear();
      resultsAdapter.setVideos(results);
    } else {
      filterResults(lastQuery);
    }
    return true;
  }

  public void hideKeyboard() {
    // searchView is only assigned in onCreateOptionsMenu, so before the menu exists there is
    // nothing to unfocus.
    if (searchView == null)
      return;
    if (inputMethodManager != null)
      inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    searchView.clearFocus();
  }

  // - - Touch listener
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    hideKeyboard();
    // Returning false leaves the touch unconsumed, so the touched view still handles it after the
    // keyboard is hidden.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
