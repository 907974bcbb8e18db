/*
 * Runs the wallet page: it shows the balance and coins from AccountManager, a grid of withdrawal
 * denominations and a list of reward entries. Both lists are fetched from a server endpoint when
 * the page becomes visible, on an account-state change, on an EventBus event with code 0, or on a
 * tap of the no-network layout. loadData posts the account id, and its callback refills data and
 * list in place, binds them to their adapters and switches between content and the no-network
 * layout. selectedIdx, the chosen denomination, is shared by the grid click, the cash button and
 * each reload. A pulsing guide marks a 0.3 first denomination, and EventBus code 1 shows a guide
 * overlay over the first reward row.
 */
package app.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.GridViewInScrollView;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.me.entity.WithdrawItemData;
import com.torraria.video.home.me.setting.PersonalSettingsActivity;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalFragment extends BaseTrackedFragment implements AccountManager.AccountListener {
   private static String TAG = "PersonalFragment";

   /**
    * Index into data: set by a grid click, reset to 0 when a reload returns fewer items, and read
    * by getSelectedItem and bindWithdrawList.
    */
   private int selectedIdx = 0;
   private View rootView;
   private TextView moneyTxt;
   private TextView cashTxt;
   private TextView tvProblem;
   private TextView cashingInfoTxt;
   private ImageView ivGuideWithdraw;

   private LinearLayout layoutNetEmpty;
   private TextView cashingNoticeTxt;
   private GridViewInScrollView cashingGrid;
   private WithdrawItemAdapter cashingAdapter;

   private RecyclerView recyclerView;
   private RewardAdapter rewardAdapter;

   /**
    * Backs cashingAdapter; it is cleared and refilled in place, so the adapter keeps seeing the
    * same list object.
    */
   private ArrayList<WithdrawItemData> data = new ArrayList<>();
   /**
    * Backs rewardAdapter and is refilled in place on each server response, like data.
    */
   private ArrayList<RewardInfoEntity> list = new ArrayList<>();
   boolean visiable = true;
   private NestedScrollView layoutContent;
   /**
    * Set in showGuideTip so the overlay's continue button can dismiss it.
    */
   private GuideController guide;
   /**
    * The running pulse animation, kept so the next show or hideGuideCashAnimation can cancel it.
    */
   private AnimatorSet guideCashAnimator;

   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
      initViews();
      setClickListeners();
      // Registration waits until the views are bound; onMessageEvent may call loadData or
      // showGuideTip, and onDestroyView unregisters.
      EventBus.getDefault().register(this);
      return rootView;
   }

   private void loadLotteryConfig() {
      LotteryConfigLoader.load();
   }

   /**
    * The grid and reward adapters are not created here but after the first successful load;
    * refreshBalance fills in the locally known balance right away.
    */
   private void initViews() {
      moneyTxt = rootView.findViewById(R.id.txt_my_money);
      cashTxt = rootView.findViewById(R.id.txt_my_cash);
      tvProblem = rootView.findViewById(R.id.tv_connect_kefu);
      cashingInfoTxt = rootView.findViewById(R.id.txt_cashing_info);
      ivGuideWithdraw = rootView.findViewById(R.id.iv_guide_withdraw);
      cashingNoticeTxt = rootView.findViewById(R.id.txt_cashing_notice);
      cashingGrid = rootView.findViewById(R.id.grid_cashing);
      layoutNetEmpty = rootView.findViewById(R.id.layout_net_empty);
      layoutContent = rootView.findViewById(R.id.layout_content);
      refreshBalance();
   }

   /**
    * When noNet is true, the content is hidden and the empty layout is shown; tapping it retries
    * the load.
    */
   private void changeNetPagState(boolean noNet) {
      // The pager can make the page visible before its views are bound.
      if (layoutContent == null) {
         return;
      }
      if (noNet) {
         layoutContent.setVisibility(View.GONE);
         layoutNetEmpty.setVisibility(View.VISIBLE);
         // The retry still passes loadData's visibility and connectivity checks.
         layoutNetEmpty.setOnClickListener(v -> loadData(""));

      } else {
         layoutContent.setVisibility(View.VISIBLE);
         layoutNetEmpty.setVisibility(View.GONE);
      }
   }

   /**
    * A false argument does nothing. A true one shows the guide image and pulses it from scale 1 to
    * 1.15 and back over 500 ms, repeating until it is cancelled.
    */
   private void showGuideCashAnimation(boolean b) {
      if (b) {
         ivGuideWithdraw.setVisibility(View.VISIBLE);
         AnimatorSet objectAnimator = new AnimatorSet();
         ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleX", 1f, 1.15f, 1f);
         ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleY", 1f, 1.15f, 1f);
         scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
         scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
         objectAnimator.setDuration(500);
         objectAnimator.setInterpolator(new DecelerateInterpolator());
         objectAnimator.play(scaleXAnimator).with(scaleYAnimator);

         // Keeps the guide image above its siblings so the pulse is not covered.
         ivGuideWithdraw.bringToFront();
         // Another show replaces the pulse rather than adding one.
         if (guideCashAnimator != null) {
            guideCashAnimator.cancel();
         }
         guideCashAnimator = objectAnimator;
         objectAnimator.start();
      }
   }

   /**
    * Safe to call before the views are bound or when the guide is already hidden; it acts only on
    * a visible guide image.
    */
   private void hideGuideCashAnimation() {
      if (ivGuideWithdraw != null && ivGuideWithdraw.getVisibility() == View.VISIBLE) {
         ivGuideWithdraw.clearAnimation();
         if (guideCashAnimator != null) {
            guideCashAnimator.cancel();
         }
         ivGuideWithdraw.setVisibility(View.GONE);
      }
   }

   /**
    * The first call creates the adapter over list with a vertical layout manager. Later calls only
    * notify, because list was refilled in place.
    */
   private void initRewardRecycleView() {
      recyclerView = rootView.findViewById(R.id.reward_recyclerview);
      if (rewardAdapter == null) {
         rewardAdapter = new RewardAdapter(list, getActivity());
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
         linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
         recyclerView.setLayoutManager(linearLayoutManager);
         recyclerView.setAdapter(rewardAdapter);
      } else {
         rewardAdapter.notifyDataSetChanged();
      }
   }


   /**
    * Shows the balance with a yuan suffix and the coins as a plain number; it returns early until
    * initViews has bound the views.
    */
   private void refreshBalance() {
      if (moneyTxt == null) {
         return;
      }
      moneyTxt.setText(AccountManager.getInstance().getBalance() + "元");
      cashTxt.setText(AccountManager.getInstance().getCoins() + "");
   }

   /**
    * Returns null when the adapter has not been created yet or selectedIdx is out of range, since
    * the exception is caught; the cash button treats null as a no-op.
    */
   private WithdrawItemData getSelectedItem() {
      try {
         return cashingAdapter.getItem(selectedIdx);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   private void setClickListeners() {
      AccountManager.getInstance().addListener(this);
      rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CustomerServiceHelper.openChat(CustomerServiceHelper.DEFAULT_SOURCE);
            EventTracker.track("b_click_customer_service", null);
         }
      });

      rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // isFastClick filters out rapid repeat taps before the login check.
            if (!ClickGuard.isFastClick()) {
               if (!AccountManager.getInstance().isLoggedIn()) {
                  DialogHelper.showWxLoginDialog(getActivity());
                  return;
               }
               getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
            }
         }
      });
      rootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            EventTracker.track("b_click_cashing_btn", null);
            // Checks run in order: login or frozen, then an item must be selected, then enough
            // balance, a non-empty status and no reject reason, then not already withdrawn. Only
            // then does the withdrawal start.
            if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isFrozen()) {
               DialogHelper.showWxLoginDialog(getActivity());
               return;
            }
            WithdrawItemData d = getSelectedItem();
            if (d == null) {
               return;
            }
            // For example, a balance of 0.2 against a 0.3 denomination shows the item's reject
            // text, or the insufficient-balance fallback if that text is empty.
            if (AccountManager.getInstance().getBalance() < d.getDenomination()) {
               Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(d.getReject_desc()) ? "余额不足" : d.getReject_desc(), Toast.LENGTH_SHORT).show();
               return;
            }
            // An item without a status is refused with the same message as insufficient balance.
            if(TextUtils.isEmpty(d.getStatus())){
               Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(d.getReject_desc()) ? "余额不足" : d.getReject_desc(), Toast.LENGTH_SHORT).show();

               return;
            }
            //不可提现
            if (!TextUtils.isEmpty(d.getReject_desc())) {
               Toast.makeText(BaseApplication.getContext(), d.getReject_desc(), Toast.LENGTH_SHORT).show();
               return;
            }
            //提现过了
            hideGuideCashAnimation();
            // Status "-2" means the item was already withdrawn; the guide pulse has already been
            // hidden by this point.
            if ("-2".equals(d.getStatus())) {
               Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
               return;
            }
            // Denominations above 1 open WxWithdrawActivity with the item's fields. Smaller ones,
            // such as 0.3, are withdrawn directly through WithdrawHelper.
            if (d.getDenomination() > 1) {
               WxWithdrawActivity.startWithDrawActivity(getActivity(), d.getDenomination(), "personal", d.getType(), d.getWithdraw_tips(), d.getMutable_fields(), d.getNeed_fields(), d.getReject_desc());
            } else {
               WithdrawHelper.withdraw(getActivity(), d.getDenomination());
            }
         }
      });

      rootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
         }
      });
      rootView.findViewById(R.id.btn_coin_to_cash).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A logged-out user gets the login dialog; otherwise the coin-to-cash dialog opens.
            if (!AccountManager.getInstance().isLoggedIn()) {
               DialogHelper.showWxLoginDialog(getActivity());
            } else {
               DialogHelper.showBalanceGoCashDialog(getActivity());
            }
         }
      });
   }

   /**
    * super must run first: loadData reads getUserVisibleHint and would otherwise skip the load.
    * Becoming visible reloads the data, checks the coin threshold and loads the lottery config;
    * becoming hidden stops the guide pulse.
    */
   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {//可见的
         loadData("");
         checkCashThreshold();
         loadLotteryConfig();
      } else {//不可见
         hideGuideCashAnimation();
      }
      updateStatusBar();
   }

   //金币可兑换超过一元的时候就显示弹窗
   private void checkCashThreshold() {
      //90200->90000
      long coins = (AccountManager.getInstance().getCoins() / 1000) * 1000;
      // balance is the rounded-down coins divided by the rate. With a rate of 100000, 90000 coins
      // give 0.9 and no dialog, while 120000 give 1.2 and show it. A rate of 0 gives Infinity for
      // positive coins, which shows the dialog, or NaN for zero coins, which does not.
      double rate = AccountManager.getInstance().exchangeRate;
      double balance = coins / rate;
      if (balance >= 1) {
         DialogHelper.showBalanceGoCashDialog(getActivity());
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      updateStatusBar();
   }

   /**
    * Undoes everything the view set up: both registrations, the pulse and the reward adapter's
    * timers.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      AccountManager.getInstance().removeListener(this);
      EventBus.getDefault().unregister(this);
      hideGuideCashAnimation();
      if (rewardAdapter != null) {
         rewardAdapter.cancelTimers();
      }
   }

   /**
    * Delivered on the main thread, so the handlers can touch views directly.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)

   public void onMessageEvent(PersonRefreshMessageEvent event) {
      // Code 0 reloads the balance and denominations, code 1 shows the guide with event.vaule as
      // its text, and other codes are ignored.
      switch (event.code) {
         case 0:
            //刷新餘額，刷新可提現
            loadData("");
            break;
         case 1:
            showGuideTip("" + event.vaule);
            break;
         default:
            break;
      }
   }

   /**
    * recyclerView exists only after the first successful load; posting defers the overlay until
    * the list has laid out, so getChildAt(0) is its first visible row.
    */
   private void showGuideTip(String tip) {
      if (recyclerView == null) {
         return;
      }
      recyclerView.post(new Runnable() {
         @Override
         public void run() {
            guide = GuideBuilder.with(getActivity())
               .setTag("grid_view_guide")
               .setAutoDismiss(true)
               .addHighlight(HighlightBuilder.create().setTarget(recyclerView.getChildAt(0)).setCircle(false).setLayout(R.layout.view_guide_person_withdraw, new int[]{}).setLayoutListener(new OnGuideLayoutListener() {
                     @Override
                     public void onLayout(View view, GuideController controller) {
                        TextView continueGuess = view.findViewById(R.id.tv_answer_right_btn);
                        TextView tvGuideNextLevel = view.findViewById(R.id.tv_guide_next_level);
                        tvGuideNextLevel.setText(String.format(getResources().getString(R.string.tips_withdraw), tip + ""));
                        TextView moneyTxt = view.findViewById(R.id.tv_total_money);
                        // Coins divided by 100000, rounded half-up to two decimals, plus the
                        // balance. For example, 123456 coins give 1.23, and a balance of 0.5 makes
                        // it show 1.73.
                        moneyTxt.setText(String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getBalance()));
                        continueGuess.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              // The guide's onDismiss tracks the tap and opens the answer page.
                              guide.dismiss();
                           }
                        });
                     }
                  })
               )
               .setGuideListener(new GuideListener() {
                  @Override
                  public void onDismiss(GuideController controller) {
                     EventTracker.track("u_click_continue_guess", null);
                     TaskClickHandler.navigate("key_answer_page");
                  }

                  @Override
                  public void onShow(GuideController controller) {
                  }
               })
               .build();
         }
      });
   }


   @Override
   public void updateStatusBar() {
      // Sets dark status-bar text only while this page is the visible one.
      if (getUserVisibleHint()) {
         StatusBarHelper.with(this).setDarkText(true).apply();
      }
   }

   /**
    * An account change reloads everything from the server, while updateAccountInfo only redraws
    * the locally cached balance.
    */
   @Override
   public void accountStateChange() {
      loadData("");
   }

   @Override
   public void updateAccountInfo() {
      refreshBalance();
   }

   private void loadData(String is_extract) {
      // Hidden pages never load, so setUserVisibleHint(true) or the retry layout must trigger the
      // request. All callers shown pass an empty is_extract.
      if (!getUserVisibleHint()) {
         return;
      }
      if (!NetworkUtils.isConnected(getActivity())) {
         changeNetPagState(true);
         return;
      }
      final HashMap<String, String> map = new HashMap<>();
      map.put("yid", AccountManager.getInstance().getAccountId());
      map.put("is_extract", is_extract);
      RetrofitHttpManager.post("https://service.example/behaviors/extract_cash_denomination").params(map).execute(new SimpleCallBack() {
         @Override
         public void onSuccess(Object result) {
            parseResult((String) result);
         }

         @Override
         public void onError(ApiException e) {
            // A failed request shows the no-network layout, the same as having no connection.
            changeNetPagState(true);
            Logger.log("PersonFragment", "refreshData onError e=" + e.getMessage());

         }

         public void parseResult(String result) {
            Logger.log("PersonFragment", "refreshData onSuccess result=" + result);
            list.clear();
            try {
               // The content is shown before parsing. Any exception below, such as a missing data
               // object or array, lands in the catch, which switches back to the no-network
               // layout.
               changeNetPagState(false);
               JSONObject object = new JSONObject(result);
               int code = object.optInt("code");
               // Any code other than 1 leaves the denomination grid as it was and shows "----" for
               // both amounts.
               if (code == 1) {
                  JSONObject dataObjcet = object.getJSONObject("data");
                  JSONArray extract_cashs = dataObjcet.getJSONArray("extract_cashs");
                  JSONArray rewardInfos = dataObjcet.optJSONArray("reward_info");
                  String check_code_desc = dataObjcet.optString("check_code_desc");
                  String notice = dataObjcet.optString("notice");
                  //富文本
                  cashingNoticeTxt.setText(Html.fromHtml(notice));
                  int length = extract_cashs.length();
                  data.clear();
                  for (int i = 0; i < length; i++) {
                     JSONObject tmp = extract_cashs.getJSONObject(i);
                     // Items that fromJson turns into null are skipped, so indices in data can
                     // differ from those in the server array.
                     WithdrawItemData wData = new WithdrawItemData().fromJson(tmp);
                     if (wData != null) {
                        data.add(wData);
                     }
                  }
                  // A reload with fewer denominations falls back to the first one.
                  if (selectedIdx >= data.size()) {
                     selectedIdx = 0;
                     if (cashingAdapter != null) {
                        cashingAdapter.setSelectedPosition(selectedIdx);
                     }
                  }
                  // After the reset above, selectedIdx is a valid index whenever data is
                  // non-empty.
                  if (data.size() > 0) {
                     Logger.log("PersonFragment", "refreshData data.get(selectedIdx).getDesc()" + data.get(selectedIdx).getDesc());
                     bindWithdrawList();
                  }
                  showServiceNotice(check_code_desc);
                  // Reward entries are added as parsed; list was cleared at the start of this
                  // method, and the adapter is created or notified right after.
                  for (int i = 0; i < rewardInfos.length(); i++) {
                     JSONObject tmp = rewardInfos.optJSONObject(i);
                     RewardInfoEntity wtmp = new RewardInfoEntity().formJson(tmp);
                     list.add(wtmp);
                  }
                  initRewardRecycleView();
               } else {
                  showPlaceholderBalance();
               }
            } catch (Exception e) {
               changeNetPagState(true);
            }
         }
      });
   }

   /**
    * Returns early until the views are bound.
    */
   private void showPlaceholderBalance() {
      if (moneyTxt == null) {
         return;
      }
      moneyTxt.setText("----");
      cashTxt.setText("----");
   }

   /**
    * An empty description hides the row. Otherwise the row shows the description, a polite
    * lead-in, a blue, non-underlined "contact customer service" link and a closing word, and the
    * link opens the chat.
    */
   private void showServiceNotice(String check_code_desc) {
      if (!TextUtils.isEmpty(check_code_desc)) {
         tvProblem.setVisibility(View.VISIBLE);
         SpannableString infoText = new SpannableString(check_code_desc + "请您");
         SpannableString spannableString = new SpannableString("联系客服");
         SpannableString solveText = new SpannableString("解决");
         spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
               Logger.log("devtag", "close openPop");
               CustomerServiceHelper.openChat(CustomerServiceHelper.DEFAULT_SOURCE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
               super.updateDrawState(ds);
               ds.setColor(Color.parseColor("#2A6CFE"));
               ds.setUnderlineText(false);
            }
         }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         // Clearing first keeps repeated loads from appending the text again.
         tvProblem.setText("");
         tvProblem.append(infoText);
         tvProblem.append(spannableString);
         tvProblem.append(solveText);
         // Without LinkMovementMethod the ClickableSpan would not receive taps.
         tvProblem.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
         tvProblem.setVisibility(View.GONE);
      }
   }

   /**
    * Creates the adapter over data once and later only notifies it. The item click listener is
    * replaced on each call, and the notice shows the selected item's description.
    */
   private void bindWithdrawList() {
      if (cashingAdapter == null) {
         cashingAdapter = new WithdrawItemAdapter(getActivity(), R.layout.cashing_item, data);
         cashingGrid.setAdapter(cashingAdapter);
      } else {
         cashingAdapter.notifyDataSetChanged();
      }

      cashingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WithdrawItemData wData = cashingAdapter.getItem(position);
            showNotice(wData.getDesc());
            selectedIdx = position;
            cashingAdapter.setSelectedPosition(selectedIdx);
            //wx提现引导
            if (position == 0 && wData.getDenomination() == 0.3) {
               if (!"-2".equals(wData.getStatus()) && TextUtils.isEmpty(wData.getReject_desc())) {
                  showGuideCashAnimation(true);
               } else {
                  hideGuideCashAnimation();
               }

            } else {
               hideGuideCashAnimation();
            }
         }
      });
      boolean isEmpty = false;
      // With no items there is no selected description to show.
      if (data == null || (data.size() == 0)) {
         isEmpty = true;
      }
      if (isEmpty) {
         return;
      }

      showNotice(data.get(selectedIdx).getDesc());
   }

   /**
    * Empty text hides the info line; non-empty text is rendered as HTML.
    */
   private void showNotice(String desc) {
      if (TextUtils.isEmpty(desc)) {
         cashingInfoTxt.setVisibility(View.GONE);
      } else {
         cashingInfoTxt.setVisibility(View.VISIBLE);
         cashingInfoTxt.setText(Html.fromHtml(desc));
      }
   }

   /**
    * Reports the same page name as AccountFragment.
    */
   @Override
   protected String getPageName() {
      return "p_user";
   }
}
