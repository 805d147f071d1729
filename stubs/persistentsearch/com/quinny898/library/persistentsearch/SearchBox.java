// Stand-in for the Persistent Search library (not served): a search bar built in code with menu button, logo, text field, loading spinner and a filtered result list.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);
    }

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchFilter {
        boolean onFilter(SearchResult searchResult, String searchTerm);
    }

    private static final String MENU_GLYPH = "\u2630";
    private static final String BACK_GLYPH = "\u2190";

    private final float density;
    private final TextView menuButton;
    private final TextView logo;
    private final EditText input;
    private final ProgressBar loading;
    private final TextView clearButton;
    private final LinearLayout results;
    private final List<SearchResult> searchables = new ArrayList<>();
    private SearchListener searchListener;
    private MenuListener menuListener;
    private SearchFilter searchFilter;
    private boolean searchOpen;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setElevation(dp(4));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(dp(56));

        // Closed: the menu button goes to the menu listener. Open: it is a back arrow that closes the search.
        menuButton = glyphButton(context, MENU_GLYPH);
        menuButton.setOnClickListener(v -> {
            if (searchOpen) closeSearch();
            else if (menuListener != null) menuListener.onMenuClick();
        });

        logo = new TextView(context);
        logo.setTextSize(18);
        logo.setSingleLine(true);
        logo.setPadding(dp(8), dp(16), dp(8), dp(16));
        logo.setOnClickListener(v -> openSearch());

        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackground(null);
        input.setVisibility(GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!searchOpen) return;
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                updateResults();
                if (searchListener != null) searchListener.onSearchTermChanged(s.toString());
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
            search();
            return true;
        });

        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        loading.setVisibility(GONE);

        clearButton = glyphButton(context, "\u2715");
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> {
            input.setText("");
            if (searchListener != null) searchListener.onSearchCleared();
        });

        bar.addView(menuButton, new LayoutParams(dp(48), dp(48)));
        bar.addView(logo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(loading, new LayoutParams(dp(24), dp(24)));
        bar.addView(clearButton, new LayoutParams(dp(48), dp(48)));

        // Results are plain TextView rows in a LinearLayout, unlike the library's ListView with an
        // adapter, so a long result list does not scroll in this stub.
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLogoText(String text) {
        logo.setText(text);
        input.setHint(text);
    }

    public void setLogoTextColor(int color) {
        logo.setTextColor(color);
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchFilter(SearchFilter filter) {
        searchFilter = filter;
    }

    /** Shows the box and opens the search (no animation). */
    public void revealFromMenuItem(int id, Activity activity) {
        // The id and activity are ignored in this stub, whereas the library uses them to find the
        // menu item its circular reveal starts from.
        setVisibility(VISIBLE);
        openSearch();
    }

    /** Closes the search if open and hides the box (no animation). */
    public void hideCircularly(Activity activity) {
        closeSearch();
        setVisibility(GONE);
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    public void addSearchable(SearchResult result) {
        searchables.add(result);
    }

    public void clearSearchable() {
        searchables.clear();
    }

    /** Removes the shown rows; the searchables stay for the next update. */
    public void clearResults() {
        results.removeAllViews();
    }

    /** Shows the searchables that pass the filter for the current text (all of them with no text and no filter). */
    public void updateResults() {
        results.removeAllViews();
        if (!searchOpen) return;
        String term = input.getText().toString();
        for (SearchResult result : searchables) {
            if (accepts(result, term)) results.addView(resultRow(result),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private boolean accepts(SearchResult result, String term) {
        if (searchFilter != null) return searchFilter.onFilter(result, term);
        return result.title != null
                && result.title.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    private View resultRow(SearchResult result) {
        TextView row = new TextView(getContext());
        row.setText(result.title);
        row.setTextSize(16);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        row.setCompoundDrawablesWithIntrinsicBounds(result.icon, null, null, null);
        row.setCompoundDrawablePadding(dp(16));
        row.setOnClickListener(v -> {
            // The text becomes the clicked title (reported as a term change), then the list closes.
            input.setText(result.title);
            input.setSelection(input.length());
            clearResults();
            hideKeyboard();
            if (searchListener != null) searchListener.onResultClick(result);
        });
        return row;
    }

    private void openSearch() {
        if (searchOpen) return;
        searchOpen = true;
        logo.setVisibility(GONE);
        input.setVisibility(VISIBLE);
        menuButton.setText(BACK_GLYPH);
        input.requestFocus();
        InputMethodManager imm = inputMethodManager();
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        updateResults();
        if (searchListener != null) searchListener.onSearchOpened();
    }

    private void closeSearch() {
        if (!searchOpen) return;
        searchOpen = false;
        input.setText("");
        input.setVisibility(GONE);
        logo.setVisibility(VISIBLE);
        clearButton.setVisibility(GONE);
        menuButton.setText(MENU_GLYPH);
        results.removeAllViews();
        hideKeyboard();
        if (searchListener != null) searchListener.onSearchClosed();
    }

    private void search() {
        String text = input.getText().toString();
        if (text.isEmpty()) return;
        hideKeyboard();
        if (searchListener != null) searchListener.onSearch(text);
    }

    private void hideKeyboard() {
        InputMethodManager imm = inputMethodManager();
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private TextView glyphButton(Context context, String glyph) {
        TextView button = new TextView(context);
        button.setText(glyph);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
