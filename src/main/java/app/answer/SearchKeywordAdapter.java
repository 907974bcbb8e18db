/*
 * Shows a list of keyword strings in a RecyclerView, one row each. Whenever a keyword has been
 * set, it is highlighted inside each row through KeywordSpans. Row clicks are passed to the
 * listener as the bound position.
 */
package app.answer;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import java.util.List;

public class SearchKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> keywords;
    private OnKeywordClickListener listener;
    private String keyword;

    /** The typed text, highlighted in each row. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public SearchKeywordAdapter(Context context, List<String> keywords) {
        this.keywords = keywords;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_search, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged, so a bad row leaves its view as it was instead of
        // crashing the list.
        try {
            bindKeywordHolder(holder, position);
        } catch (Exception e) {
            Logger.error("SearchKeylistAdapter", "SearchKeylistAdapter error:" + e.getMessage());
        }
    }

    private void bindKeywordHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger.log("SearchKeylistAdapter", "SearchKeylistAdapter position=" + position);
        KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;
        // A null entry returns before the text or the click listener is set.
        if (keywords.get(position) == null) {
            return;
        }

        if (!TextUtils.isEmpty(keyword)) {
            SpannableString stringBuilder = KeywordSpans.highlightKeyword(keywords.get(position), keyword, Color.parseColor("#FFFFCC27"));
            // Clearing first stops a recycled row from keeping its old text before the spanned
            // text is appended.
            keywordViewHolder.keywordView.setText("");
            keywordViewHolder.keywordView.append(stringBuilder);
        } else {
            keywordViewHolder.keywordView.setText(keywords.get(position));
        }

        // The click listener captures the position at bind time and reports it only when a
        // listener is set.
        keywordViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeywordClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return keywords == null ? 0 : keywords.size();
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {

        public TextView keywordView;

        public KeywordViewHolder(View view) {
            super(view);
            keywordView = view.findViewById(R.id.tv_key_words);
        }
    }


    public interface OnKeywordClickListener {
        void onKeywordClick(int position);
    }
}
