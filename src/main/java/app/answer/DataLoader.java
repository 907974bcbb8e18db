package app.answer;

import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list page's rows from the server: the request and the parsing come from the subclass,
 * the rows stay here for the adapter. States: 0 idle, 1 loaded, 2 failed, 3 busy.
 */
public abstract class DataLoader<T> {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_BUSY = 3;
    static final int PAGE_SIZE = 20;

    /** The page that shows the rows. */
    public interface Listener {
        void onLoadStart();

        void onLoadDone(boolean empty);

        void onLoadFailed();
    }

    protected final List<T> list = new ArrayList<>();
    private int loadState = STATE_IDLE;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getLoadState() {
        return loadState;
    }

    public List<T> getList() {
        return list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /** Loads the first page again; arg is not used. */
    public void loadData(Object arg) {
        loadState = STATE_BUSY;
        if (listener != null) {
            listener.onLoadStart();
        }
        request(1, PAGE_SIZE).execute(new ResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                List<T> rows = null;
                try {
                    rows = parse(new JSONObject(data));
                } catch (Exception e) {
                    Logger.error("DataLoader", e);
                }
                if (rows == null) {
                    fail(-1, "no rows");
                    return;
                }
                list.clear();
                list.addAll(rows);
                loadState = STATE_LOADED;
                loaded(1, PAGE_SIZE, rows.size());
                if (listener != null) {
                    listener.onLoadDone(rows.isEmpty());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                fail(-1, e.getMessage());
            }
        });
    }

    private void fail(int code, String message) {
        loadState = STATE_FAILED;
        failed(code, message);
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    abstract PostRequest request(int page, int pageSize);

    /** The rows of an answer, or null when it carries none. */
    abstract List<T> parse(JSONObject response);

    abstract void loaded(int page, int pageSize, int count);

    abstract void failed(int code, String message);
}
