package app.answer;

import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.List;

/** A loader whose subclass builds the page's request and parses its answer. */
public abstract class PagedDataLoader<T> extends DataLoader<T> {
    /** The list loads its first page only, so the paging flag is not kept. */
    public PagedDataLoader(boolean loadMore) {
    }

    protected abstract List<T> parseResponse(JSONObject response);

    protected abstract PostRequest buildParams(int page, int pageSize);

    protected void onLoadError(int code, String message) {
    }

    public void onLoadSuccess(int page, int pageSize, int count) {
    }

    @Override
    PostRequest request(int page, int pageSize) { return buildParams(page, pageSize); }

    @Override
    List<T> parse(JSONObject response) { return parseResponse(response); }

    @Override
    void loaded(int page, int pageSize, int count) { onLoadSuccess(page, pageSize, count); }

    @Override
    void failed(int code, String message) { onLoadError(code, message); }
}
