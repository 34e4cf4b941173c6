/*
 * Implements a search bar that inflates its own layout and combines a text field, back and search
 * actions, and a clear button shown only when text is present. Typed text, the IME search key and
 * the search button feed one submit path to an OnSearchListener set through build. A timer set up
 * by setData cycles hint titles from the first non-empty bean list into the field's hint. That
 * hint becomes the query when the field is empty, and the timer is cancelled when the view
 * detaches.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.delegate.ITimerListener;
import com.evbeto.appmarket.helper.ListenerCountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class SearchbarView extends RelativeLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, ITimerListener {
    View backLayout;
    EditText searchInput;
    TextView optButton;
    TextView backButton;
    View deleteButton;
    View statusBar;
    private OnSearchListener searchListener;
    private List<AbsBean> hintBeans = new ArrayList<>();
    /**
     * -1 means no hint has been shown yet; submitSearch then refuses to fall back to a hint.
     */
    private int hintIndex = -1;
    private ListenerCountDownTimer hintTimer;

    public SearchbarView(Context context) {
        super(context);
        initView(context);
    }

    public SearchbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The status bar spacer is sized to the system status height. The clear button starts hidden
     * and later follows afterTextChanged.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_searchbar, this, true);
        searchInput = (EditText) findViewById(R.id.title);
        backButton = (TextView)findViewById(R.id.title_back);
        optButton = (TextView) findViewById(R.id.title_opt);
        backLayout = findViewById(R.id.layout_back);
        deleteButton = findViewById(R.id.delete);
        statusBar = findViewById(R.id.statusbar);
        ((RelativeLayout.LayoutParams) statusBar.getLayoutParams()).height = UiUtil.getStatusHeight();

        backLayout.setOnClickListener(this);
        optButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(GONE);

         setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_white));
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    public void build(OnSearchListener listener) {
        searchListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            if (searchListener != null) {
                searchListener.onBackClick();
            }
        } else if (v.getId() == R.id.title_opt) {
            // The listener check matters because submitSearch dereferences searchListener without
            // a null check.
            if (searchListener != null) {
                submitSearch();
            }
        } else if (v.getId() == R.id.delete) {
            searchInput.setText("");
        }
    }

    /**
     * The typed word comes first. If the field is empty, the title at hintIndex is submitted; only
     * if neither exists does a toast ask for input.
     */
    private void submitSearch() {
        String word = getWord();
        if (!TextUtils.isEmpty(word)) {
            searchListener.onOptClick(word);
        } else {
            if (hintBeans!=null && hintBeans.size()>0 && hintIndex !=-1) {
                AbsBean bean = hintBeans.get(hintIndex);
                searchListener.onOptClick(bean.getTitle());
            } else {
                MessageHelper.showToast(getContext(), R.string.string_title_search_input_empty);
            }
        }
    }

    /**
     * Returns an empty string, never null, when the field is null or empty.
     */
    private String getWord() {
        String keyword = "";
        Editable editable = searchInput.getText();
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            keyword = editable.toString();
        }
        return keyword;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit notifies the listener with the current word and shows the clear button only for
     * non-empty text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String word = getWord();
            if (searchListener != null) {
                searchListener.onInputChange(word);
            }
            deleteButton.setVisibility(TextUtils.isEmpty(word) ? GONE : VISIBLE);
        }
    }

    /**
     * Only the first non-empty list is kept. Later lists are ignored while hintBeans holds items,
     * so a later call does not restart the timer after onDetachedFromWindow cancels it. A null or
     * empty list sets the hint to the empty-input message.
     */
    public void setData(List list) {
        if (list != null && list.size() != 0) {
            if (hintBeans == null || hintBeans.size() <= 0) {
                hintBeans = list;
                if (hintBeans != null && hintBeans.size() > 0) {
                    startHintTimer();
                }
            }
        } else {
            searchInput.setHint(getResources().getString(R.string.string_title_search_input_empty));
        }
    }

    private void startHintTimer() {
        // Runs for one day in total with a 5-second interval.
        hintTimer = new ListenerCountDownTimer(this, 24 * 60 * 60 * 1000, 5 * 1000); //定时1天
        hintTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (hintTimer != null) {
            hintTimer.cancel();
        }
        hintTimer = null;
    }

    /**
     * setText fires afterTextChanged synchronously, so the listener receives onInputChange with
     * the title before onOptClick with the same title.
     */
    public void setText(AbsBean bean) {
        if (bean != null) {
            searchInput.setText(bean.getTitle());
        }
        if (bean != null && searchListener != null) {
            searchListener.onOptClick(bean.getTitle());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consume = false;
        // The search action is consumed even when no listener is set, so the IME does not handle
        // it further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                submitSearch();
            }
            consume = true;
        }
        return consume;
    }

    /**
     * Advances hintIndex and wraps it to 0 at the end of the list. For example, with three beans
     * the index runs -1, 0, 1, 2, 0. Null beans leave the previous hint in place.
     */
    @Override
    public void onTimerStart(long millsecond) {
        if (hintBeans != null) {
            hintIndex++;
            if (hintIndex == -1) {
                hintIndex = 0;
            }
            if (hintIndex >= hintBeans.size()) {
                hintIndex = 0;
            }

            if (hintIndex < hintBeans.size()) {
                AbsBean bean = hintBeans.get(hintIndex);
                if (bean != null) {
                    searchInput.setHint(bean.getTitle());
                }
            }
        }
    }

    @Override
    public void onTimerEnd() {

    }

    public static interface OnSearchListener {
        void onOptClick(String keyword);

        void onBackClick();

        void onItemClick(AbsBean bean, int pos);

        void onInputChange(String input);
    }

    public void setTitle(String title) {
         this.searchInput.setText(title);
    }

}
