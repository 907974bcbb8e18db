/*
 * Keeps recent search keywords as one semicolon-joined string in SharedPrefs, with the newest
 * first.
 */
package app.answer;

/**
 * 搜索历史记录
 */
public class SearchHistoryStore {

    public void clearHistory(){
        SharedPrefs.remove("file_user_data","search_history");
    }

    /**
     * The new keyword goes first and the same keyword is dropped from the older entries. For
     * stored "b;a;" and keyword "a", the result is "a;b;".
     */
    public void addHistory(String keyword){
        String[] oldHistoris = getHistory();
        StringBuilder sb = new StringBuilder();
        sb.append(keyword);
        sb.append(";");
        for (int i = 0; i < oldHistoris.length; i++) {
            if(!keyword.equals(oldHistoris[i])){//过滤旧字符中重复的
                sb.append(oldHistoris[i]);
                sb.append(";");
            }
        }
        SharedPrefs.put("file_user_data","search_history",sb.toString());
    }

    public String[] getHistory(){
        String historyStr = SharedPrefs.get("file_user_data","search_history","");
        // String.split drops trailing empty strings, so the final ";" adds no empty entry.
        return historyStr.split(";");
    }
}
