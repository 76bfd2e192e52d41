/*
 * Shows the help screen where the user picks how to get in touch. Its ContactWidget entries all
 * share one click handler, which routes on each widget's ContactOption to onboarding, a
 * support-bot fragment, the contact form or an external URL, then posts the option's contact page
 * on the event bus. On creation the activity also builds a live-chat client and hands it to a
 * ContactPresenter. The presenter reports back through the ContactView callbacks, which update the
 * live-chat widget's status line. showLoading toggles a full-screen overlay and is given to the
 * contact form opener as its loading callback.
 */
package ch.sbb.mobile.android.vnext.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.common.AppUtils;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.events.EventBus;
import ch.sbb.mobile.android.vnext.common.intent.IntentHelper;
import ch.sbb.mobile.android.vnext.contact.form.ContactFormOpener;
import ch.sbb.mobile.android.vnext.onboarding.OnboardingActivity;
import ch.sbb.mobile.android.vnext.user.account.storage.CredentialStore;

import core.mobile.app.common.services.contactform.ContactFormService;
import core.mobile.app.common.services.livechat.ChatStatus;
import core.mobile.app.common.services.livechat.client.LiveChatClient;
import core.mobile.app.common.ui.support.SupportBotFragment;

/**
 * This screen is used to select where to make contact.
 */
public class ContactActivity extends SbbBaseActivity implements ContactView {

    /**
     * Request code handed to the onboarding screen when the tutorial option is chosen.
     */
    private final int requestCode = 56;
    private View loadingOverlay;

    private ContactWidget liveChatWidget;
    private ContactWidget supportBotWidget;

    /**
     * Clicks are ignored once the activity is finishing, and also when they come from a view that
     * is not a ContactWidget. Otherwise the action is chosen from the widget's option rather than
     * from the view id.
     */
    private void handleContactClick(View view) {
        if (!isFinishing() && view instanceof ContactWidget) {
            ContactOption contactEnum = ((ContactWidget) view).getContactEnum();
            if (contactEnum == ContactOption.TUTORIAL) {
                OnboardingActivity.startWithoutSplashScreen(this, requestCode);
            } else if (contactEnum == ContactOption.SUPPORT_BOT) {
                FragmentTransaction ft = getSupportFragmentManager().a();
                SupportBotFragment supportBotFragment = new SupportBotFragment();
                // Fade animations are set for entering, exiting and both back-navigation
                // directions, and the fragment goes into contact_fragment_container above the
                // option list.
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                        .a(R.id.contact_fragment_container, supportBotFragment)
                        .a("support_bot_fragment").a();
            } else if (contactEnum == ContactOption.CONTACT_FORM) {
                CredentialStore credentialStore = CredentialStore.getInstance(ContactActivity.this);
                // The form opener gets the stored login and token, a new form service built with
                // the app's BCP 47 language tag, the option's URL, and showLoading as its
                // callback, so it can show the overlay while it works.
                ContactFormOpener.open(ContactActivity.this, credentialStore.getLogin(), credentialStore.getToken(),
                        new ContactFormService(ContactActivity.this, getString(R.string.language_tag_bcp47), credentialStore),
                        getResources().getString(contactEnum.getUrlId()), this::showLoading);
            } else {
                // Any other option simply opens the URL string resource its option points to.
                IntentHelper.openUrl(this, getResources().getString(contactEnum.getUrlId()));
            }
            // Runs after whichever branch was taken, so every handled click is reported with its
            // option's contact page.
            EventBus.post(contactEnum.getContactPage());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void updateWidgetVisibility() {
        // Live chat is offered only when the app resources are French (fr-fr); otherwise the
        // widget is set to GONE and takes no space.
        liveChatWidget.setVisibility(AppUtils.isLanguage(this.getResources(), "fr-fr") ? View.VISIBLE : View.GONE);

        // Support bot is only shown for German
        supportBotWidget.setVisibility(AppUtils.isLanguage(this.getResources(), "de-de") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // The report entry is only made visible when reporting is enabled; otherwise it keeps the
        // visibility it has in the layout.
        if (AppUtils.reportEnabled) {
            findViewById(R.id.report).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.homeIcon).setOnClickListener(v -> finish());
        // Every contact entry uses the same handler, so a new entry only needs a ContactWidget
        // with an option set in the layout and a listener here.
        findViewById(R.id.contactForm).setOnClickListener(this::handleContactClick);
        findViewById(R.id.feedback).setOnClickListener(this::handleContactClick);
        findViewById(R.id.liveChat).setOnClickListener(this::handleContactClick);
        findViewById(R.id.tutorial).setOnClickListener(this::handleContactClick);
        findViewById(R.id.faq).setOnClickListener(this::handleContactClick);
        findViewById(R.id.videoTutorials).setOnClickListener(this::handleContactClick);
        findViewById(R.id.report).setOnClickListener(this::handleContactClick);
        findViewById(R.id.supportBot).setOnClickListener(this::handleContactClick);

        loadingOverlay = findViewById(R.id.contact_loading_overlay);

        liveChatWidget = findViewById(R.id.liveChat);
        supportBotWidget = findViewById(R.id.supportBot);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener((v) -> finish());
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.label_help_for_app);

        // The client is built from the availability URL and site id resources with the application
        // context. The presenter is not kept in a field; it is asked once here to load the chat
        // status.
        String url = getResources().getString(R.string.url_livechat_availability);
        String siteId = getResources().getString(R.string.url_livechat_availability_id);
        LiveChatClient chatApiClient = new LiveChatClient(getApplicationContext(), url, siteId);

        new ContactPresenter(this, chatApiClient).loadChatStatus();
    }

    @Override
    public void onChatStatusChanged(ChatStatus status) {
        // AVAILABLE and UNAVAILABLE show a matching status text, while UNKNOWN and LOADING hide
        // the status line entirely.
        switch (status) {
            case AVAILABLE:
                liveChatWidget.setStatusText(R.string.label_chat_available);
                break;
            case UNAVAILABLE:
                liveChatWidget.setStatusText(R.string.label_chat_unavailable);
                break;
            case UNKNOWN:
            case LOADING:
                liveChatWidget.hideStatus();
                break;
        }
    }

    public void showLoading(boolean loading) {
        loadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
