package app.answer;

import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.List;

/** A loader like PagedDataLoader under the app center's names; its rows can be changed in place. */
public abstract class JsonListLoader<T> extends DataLoader<T> {
    /** The list loads its first page only, so the paging flag is not kept. */
    public JsonListLoader(boolean canUpPull) {
    }

    protected abstract List<T> parseData(JSONObject data);

    protected abstract PostRequest createRequest(int page, int count);

    protected void onLoadError(int error, String msg) {
    }

    public void onLoadComplete(int refreshType, int lastPage, int currentPage) {
    }

    public List<T> getDataList() {
        return list;
    }

    @Override
    PostRequest request(int page, int pageSize) { return createRequest(page, pageSize); }

    @Override
    List<T> parse(JSONObject response) { return parseData(response); }

    @Override
    void loaded(int page, int pageSize, int count) { onLoadComplete(0, page, page); }

    @Override
    void failed(int code, String message) { onLoadError(code, message); }
}
