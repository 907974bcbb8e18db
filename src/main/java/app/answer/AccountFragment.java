/*
 * Shows the user's avatar, nickname and id plus a login/logout label, all read from the
 * AccountManager singleton. It also wires rows that open the customer-service chat, three web
 * pages in X5WebViewActivity and AboutUsActivity. onCreateView binds and fills the views, then
 * sets the listeners and registers the fragment as an account listener; onDestroyView removes that
 * listener. refreshAccountInfo rewrites the label, nickname and id when the page becomes visible,
 * when the account state changes and right after a logout from the label. The status bar is tinted
 * only while the pager reports this page as visible.
 */
package app.answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.torraria.video.home.me.setting.AboutUsActivity;

/**
 * Implements AccountListener: accountStateChange redraws the account fields, while
 * updateAccountInfo does nothing here.
 */
public class AccountFragment extends BaseTrackedFragment implements AccountManager.AccountListener {
   /**
    * These four views are bound in initViews and stay null until onCreateView has run.
    */
   ImageView avatarImage;
   TextView logoutText;
   TextView nickNameText;
   TextView idText;
   private View rootView;

   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_person_market, container, false);
      // Binding fills the fields from the account, then refreshAccountInfo overrides them by login state.
      // refreshAccountInfo returns early if the views are not bound yet.
      initViews();
      refreshAccountInfo();
      setClickListeners();
      return rootView;
   }

   private void refreshAccountInfo() {
      if (logoutText == null) {
         return;
      }
      // Logged in shows the nickname, an "id:"-prefixed id and the logout label; logged out shows
      // a not-logged-in placeholder, an empty id and a login prompt.
      if (AccountManager.getInstance().isLoggedIn()) {
         logoutText.setText("退出登录");
         nickNameText.setText(AccountManager.getInstance().getNickName());
         idText.setText("id:" + AccountManager.getInstance().getAccountId());
      } else {
         nickNameText.setText("未登录");
         idText.setText("");
         logoutText.setText("立即登录");
      }
   }

   /**
    * Must run after rootView is inflated. The avatar is loaded only here, with avatar_default as
    * the fallback image; refreshAccountInfo never touches it.
    */
   private void initViews() {
      avatarImage = rootView.findViewById(R.id.img_user_avatar);
      logoutText = rootView.findViewById(R.id.tv_logout);
      nickNameText = rootView.findViewById(R.id.txt_user_nick_name);
      idText = rootView.findViewById(R.id.txt_user_id);
      ImageLoader.load(avatarImage, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
      nickNameText.setText(AccountManager.getInstance().getNickName());
      // This raw id is replaced by refreshAccountInfo, which adds an "id:" prefix when logged in or clears
      // it when logged out.
      idText.setText(AccountManager.getInstance().getAccountId());
   }

   /**
    * A pager can keep this fragment alive while hidden, so the account fields are redrawn each
    * time it becomes visible.
    */
   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         updateStatusBar();
         refreshAccountInfo();
      }
   }

   /**
    * Reapplies the status bar on resume; updateStatusBar itself skips pages the pager has hidden.
    */
   @Override
   public void onResume() {
      super.onResume();
      updateStatusBar();
   }

   /**
    * Only the page the user sees may set the status bar, so a hidden page never overrides the
    * visible page's colour.
    */
   @Override
   public void updateStatusBar() {
      if (getUserVisibleHint()) {
         StatusBarHelper.with(this).setColor(R.color.task_title_bg).setDarkText(true).apply();
      }
   }

   @Override
   public void updateAccountInfo() {
   }

   /**
    * Must run after initViews, because logoutText is used below; registering here pairs with
    * removeListener in onDestroyView.
    */
   private void setClickListeners() {
      AccountManager.getInstance().addListener(this);
      rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CustomerServiceHelper.openChat(CustomerServiceHelper.DEFAULT_SOURCE);
            EventTracker.track("b_click_customer_service", null);
         }
      });
      rootView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A logged-in, unfrozen user gets no response from the header; otherwise it opens the
            // WeChat login dialog.
            if (AccountManager.getInstance().isFrozen() || !AccountManager.getInstance().isLoggedIn()) {
               DialogHelper.showWxLoginDialog(getActivity());
            }
         }
      });

      rootView.findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Opens the user-agreement URL; the configurer adds the source page, the title and a
            // black-title flag to the launch intent.
            X5WebViewActivity.startWebViewActivity(getActivity(), AppUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
               @Override
               public void configure(Intent intent) {
                  intent.putExtra("from", "p_user");
                  intent.putExtra("title", "用户协议");
                  intent.putExtra("key_title_color_black", true);
               }
            });
         }
      });

      rootView.findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            X5WebViewActivity.startWebViewActivity(getActivity(), AppUrls.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
               @Override
               public void configure(Intent intent) {
                  intent.putExtra("from", "p_user");
                  intent.putExtra("title", "隐私政策");
                  intent.putExtra("key_title_color_black", true);
               }
            });
         }
      });

      rootView.findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            X5WebViewActivity.startWebViewActivity(getActivity(), AppUrls.getUnregisterAccountUrl(), new X5WebViewActivity.IntentConfigurer() {
               @Override
               public void configure(Intent intent) {
                  intent.putExtra("from", "p_user");
                  intent.putExtra("title", "账号注销");
                  intent.putExtra("key_title_color_black", true);
               }
            });
         }
      });
      rootView.findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
         }
      });
      // A frozen or logged-out account is sent to the login dialog instead of being logged out.
      // Otherwise the account is logged out and the labels are redrawn at once, without waiting
      // for a listener callback.
      logoutText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isFrozen()) {
               DialogHelper.showWxLoginDialog(getActivity());
               return;
            }
            AccountManager.getInstance().logout(true);
            refreshAccountInfo();
         }
      });
   }

   /**
    * Balances addListener in setClickListeners; a recreated view registers again.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      AccountManager.getInstance().removeListener(this);
   }

   /**
    * The same page name is passed as the "from" extra to the web pages above.
    */
   @Override
   protected String getPageName() {
      return "p_user";
   }

   @Override
   public void accountStateChange() {
      refreshAccountInfo();
   }
}
