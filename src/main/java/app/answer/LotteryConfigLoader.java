/*
 * Fetches the lucky-draw prize list from the server and keeps it in a static field that
 * LotteryDialog reads. load posts the request asynchronously. On success the JSON body is parsed,
 * and only when its code is 1 is the data.info array turned into a list of LotteryInfoEntity with
 * Gson. Transport errors and unparseable bodies leave the field as it was.
 */
package app.answer;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torraria.video.lottery.LotteryInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LotteryConfigLoader {

    /**
     * Null until a successful load. LotteryDialog shares it: the dialog fetches the same list
     * itself while this is still null, and reads entries by the 1-based draw index minus one.
     */
    public static List<LotteryInfoEntity> lotteryInfos;

    public static void load() {
        RetrofitHttpManager.post("http://api.example/reward/lucky_draw_info")
                          .execute(new SimpleCallBack<String>() {
                              @Override
                              public void onError(ApiException e) {
                              }

                              @Override
                              public void onSuccess(String response) {
                                  parseResult(response);
                              }

                              public void parseResult(String result) {
                                  try {
                                      JSONObject json = new JSONObject(result);
                                      int code = json.optInt("code");
                                      // A code other than 1 leaves lotteryInfos untouched. So does
                                      // a missing data object or info array, because calling
                                      // toString on the null array throws into the empty catch.
                                      if (code == 1) {
                                          JSONObject data = json.optJSONObject("data");
                                          Type type =
                                                  new TypeToken<ArrayList<LotteryInfoEntity>>() {
                                                  }.getType();
                                          Gson gson = new Gson();
                                          lotteryInfos =
                                                  gson.fromJson(data.optJSONArray("info").toString(), type);
                                      }
                                  } catch (Exception e) {
                                  }
                                  // Logs the raw body whether or not parsing succeeded.
                                  Logger.log("LOTTERY_URL", "result=" + result);
                              }
                          });
    }
}
