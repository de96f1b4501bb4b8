/*
 * Carries one licence's settings as read from a JSON object by Gson. Each field is bound to a JSON
 * key through @SerializedName, and each getter hands that field back unchanged. Gson fills the
 * fields by reflection while deserialising, and the class declares no setters, so nothing in it
 * changes a value after parsing. Every value is kept as the raw String Gson produced, with no
 * parsing, defaulting or validation. Callers therefore turn the text into numbers or flags
 * themselves, and must handle null for any key the JSON lacked or set to null.
 */
package com.quamelio.smartclient.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceProperties {

    /**
     * Every field is a String, so Gson's string adapter accepts JSON numbers and booleans and
     * stores their text. For example, "agents_limit": 10 gives "10", a decimal such as 2.50 keeps
     * its literal text "2.50", and true gives "true". A JSON object or array under any key here
     * makes the whole parse fail with JsonSyntaxException instead of leaving the field null. A
     * JSON null leaves the field null.
     */
    @SerializedName("agents_limit")
    @Expose
    private String agentsLimit;
    @SerializedName("allow_chat_when_license_offline")
    @Expose
    private String allowChatWhenLicenseOffline;
    /**
     * Gson treats the whole annotated string, dot included, as one key name in this same object;
     * it does not descend into a nested object. So {"attachments.enable_for_agents": "1"} fills
     * this field, while {"attachments": {"enable_for_agents": "1"}} leaves it null. The same holds
     * for every dotted key below.
     */
    @SerializedName("attachments.enable_for_agents")
    @Expose
    private String attachmentsEnableForAgents;
    @SerializedName("attachments.enable_for_visitors")
    @Expose
    private String attachmentsEnableForVisitors;
    @SerializedName("automatic_upselling_enabled")
    @Expose
    private String automaticUpsellingEnabled;
    @SerializedName("beta")
    @Expose
    private String beta;
    @SerializedName("chat_between_groups")
    @Expose
    private String chatBetweenGroups;
    /**
     * 'chat_window.beta' and the plain 'beta' key above are separate names, so each fills only its
     * own field. A payload that carries only one of them leaves the other null.
     */
    @SerializedName("chat_window.beta")
    @Expose
    private String chatWindowBeta;
    @SerializedName("community_enabled")
    @Expose
    private String communityEnabled;
    @SerializedName("company_details_updated")
    @Expose
    private String companyDetailsUpdated;
    @SerializedName("customer_ip_mask")
    @Expose
    private String customerIpMask;
    @SerializedName("default_group")
    @Expose
    private String defaultGroup;
    @SerializedName("disable_credentials_authentication")
    @Expose
    private String disableCredentialsAuthentication;
    @SerializedName("disable_credentials_authentication_for_agents")
    @Expose
    private String disableCredentialsAuthenticationForAgents;
    @SerializedName("discount_coupon")
    @Expose
    private String discountCoupon;
    /**
     * The two 'domain_rank' keys share a prefix but nothing ties them together. Either may be
     * present while the other stays null, and neither is derived from the other.
     */
    @SerializedName("domain_rank.email")
    @Expose
    private String domainRankEmail;
    @SerializedName("domain_rank.website")
    @Expose
    private String domainRankWebsite;
    @SerializedName("embedded_chat.enabled")
    @Expose
    private String embeddedChatEnabled;
    @SerializedName("endangered")
    @Expose
    private String endangered;
    @SerializedName("facebook_fanpage.appid")
    @Expose
    private String facebookFanpageAppid;
    @SerializedName("facebook_fanpage.enabled")
    @Expose
    private String facebookFanpageEnabled;
    @SerializedName("facebook_login.enabled")
    @Expose
    private String facebookLoginEnabled;
    /**
     * Dates and timestamps such as this one are stored as the exact text the JSON held. Nothing
     * here parses them, so any format conversion or comparison happens in the caller and must
     * tolerate null.
     */
    @SerializedName("first_chat_date")
    @Expose
    private String firstChatDate;
    @SerializedName("first_ticket_notification_timestamp")
    @Expose
    private String firstTicketNotificationTimestamp;
    @SerializedName("former_chatio")
    @Expose
    private String formerChatio;
    @SerializedName("integration.analytics.enabled")
    @Expose
    private String integrationAnalyticsEnabled;
    /**
     * The bare key on this field and the longer keys after it that extend it are siblings in one
     * flat object, so a payload may hold all of them at once. If this bare key arrived as a JSON
     * object instead of a primitive, Gson would throw rather than fill it. The same shape recurs
     * for the later bare integration keys.
     */
    @SerializedName("integration.deskcom")
    @Expose
    private String integrationDeskcom;
    @SerializedName("integration.deskcom.consumer_key")
    @Expose
    private String integrationDeskcomConsumerKey;
    @SerializedName("integration.deskcom.consumer_secret")
    @Expose
    private String integrationDeskcomConsumerSecret;
    @SerializedName("integration.deskcom.display_name")
    @Expose
    private String integrationDeskcomDisplayName;
    @SerializedName("integration.deskcom.enabled")
    @Expose
    private String integrationDeskcomEnabled;
    @SerializedName("integration.deskcom.icon_url.mac")
    @Expose
    private String integrationDeskcomIconUrlMac;
    @SerializedName("integration.deskcom.icon_url.windows")
    @Expose
    private String integrationDeskcomIconUrlWindows;
    @SerializedName("integration.deskcom.namespace")
    @Expose
    private String integrationDeskcomNamespace;
    @SerializedName("integration.deskcom.token")
    @Expose
    private String integrationDeskcomToken;
    @SerializedName("integration.deskcom.token_secret")
    @Expose
    private String integrationDeskcomTokenSecret;
    @SerializedName("integration.deskcom.url")
    @Expose
    private String integrationDeskcomUrl;
    /**
     * This integration block declares no namespace, token or login keys. Any such keys in the JSON
     * for it are dropped, since Gson skips every name that has no matching field.
     */
    @SerializedName("integration.dropbox.display_name")
    @Expose
    private String integrationDropboxDisplayName;
    @SerializedName("integration.dropbox.enabled")
    @Expose
    private String integrationDropboxEnabled;
    @SerializedName("integration.dropbox.icon_url.mac")
    @Expose
    private String integrationDropboxIconUrlMac;
    @SerializedName("integration.dropbox.icon_url.windows")
    @Expose
    private String integrationDropboxIconUrlWindows;
    @SerializedName("integration.dropbox.url")
    @Expose
    private String integrationDropboxUrl;
    /**
     * Two URL-like keys, 'api_url' and 'url', are read into two independent fields. Nothing here
     * prefers one of them or falls back from one to the other.
     */
    @SerializedName("integration.freshbooks.api_url")
    @Expose
    private String integrationFreshbooksApiUrl;
    @SerializedName("integration.freshbooks.display_name")
    @Expose
    private String integrationFreshbooksDisplayName;
    @SerializedName("integration.freshbooks.enabled")
    @Expose
    private String integrationFreshbooksEnabled;
    @SerializedName("integration.freshbooks.icon_url.mac")
    @Expose
    private String integrationFreshbooksIconUrlMac;
    @SerializedName("integration.freshbooks.icon_url.windows")
    @Expose
    private String integrationFreshbooksIconUrlWindows;
    @SerializedName("integration.freshbooks.url")
    @Expose
    private String integrationFreshbooksUrl;
    /**
     * This bare integration key also sits beside its own dotted settings, and all of them are
     * looked up by their exact full names. A payload that nests these under an 'integration'
     * object would leave every one of them null.
     */
    @SerializedName("integration.highrise")
    @Expose
    private String integrationHighrise;
    @SerializedName("integration.highrise.display_name")
    @Expose
    private String integrationHighriseDisplayName;
    @SerializedName("integration.highrise.enabled")
    @Expose
    private String integrationHighriseEnabled;
    @SerializedName("integration.highrise.icon_url.mac")
    @Expose
    private String integrationHighriseIconUrlMac;
    @SerializedName("integration.highrise.icon_url.windows")
    @Expose
    private String integrationHighriseIconUrlWindows;
    @SerializedName("integration.highrise.namespace")
    @Expose
    private String integrationHighriseNamespace;
    @SerializedName("integration.highrise.token")
    @Expose
    private String integrationHighriseToken;
    @SerializedName("integration.highrise.url")
    @Expose
    private String integrationHighriseUrl;
    @SerializedName("integration.joinme.authcode")
    @Expose
    private String integrationJoinmeAuthcode;
    @SerializedName("integration.joinme.display_name")
    @Expose
    private String integrationJoinmeDisplayName;
    @SerializedName("integration.joinme.enabled")
    @Expose
    private String integrationJoinmeEnabled;
    @SerializedName("integration.joinme.icon_url.mac")
    @Expose
    private String integrationJoinmeIconUrlMac;
    @SerializedName("integration.joinme.icon_url.windows")
    @Expose
    private String integrationJoinmeIconUrlWindows;
    @SerializedName("integration.joinme.login")
    @Expose
    private String integrationJoinmeLogin;
    @SerializedName("integration.joinme.password")
    @Expose
    private String integrationJoinmePassword;
    @SerializedName("integration.joinme.url")
    @Expose
    private String integrationJoinmeUrl;
    @SerializedName("integration.logmein.display_name")
    @Expose
    private String integrationLogmeinDisplayName;
    @SerializedName("integration.logmein.enabled")
    @Expose
    private String integrationLogmeinEnabled;
    @SerializedName("integration.logmein.icon_url.mac")
    @Expose
    private String integrationLogmeinIconUrlMac;
    @SerializedName("integration.logmein.icon_url.windows")
    @Expose
    private String integrationLogmeinIconUrlWindows;
    @SerializedName("integration.logmein.url")
    @Expose
    private String integrationLogmeinUrl;
    @SerializedName("integration.salesforce")
    @Expose
    private String integrationSalesforce;
    @SerializedName("integration.salesforce.display_name")
    @Expose
    private String integrationSalesforceDisplayName;
    @SerializedName("integration.salesforce.enabled")
    @Expose
    private String integrationSalesforceEnabled;
    @SerializedName("integration.salesforce.icon_url.mac")
    @Expose
    private String integrationSalesforceIconUrlMac;
    @SerializedName("integration.salesforce.icon_url.windows")
    @Expose
    private String integrationSalesforceIconUrlWindows;
    @SerializedName("integration.salesforce.password")
    @Expose
    private String integrationSalesforcePassword;
    @SerializedName("integration.salesforce.sandbox")
    @Expose
    private String integrationSalesforceSandbox;
    @SerializedName("integration.salesforce.security_token")
    @Expose
    private String integrationSalesforceSecurityToken;
    @SerializedName("integration.salesforce.server")
    @Expose
    private String integrationSalesforceServer;
    @SerializedName("integration.salesforce.url")
    @Expose
    private String integrationSalesforceUrl;
    @SerializedName("integration.salesforce.user_login")
    @Expose
    private String integrationSalesforceUserLogin;
    @SerializedName("integration.sugarcrm")
    @Expose
    private String integrationSugarcrm;
    @SerializedName("integration.sugarcrm.display_name")
    @Expose
    private String integrationSugarcrmDisplayName;
    @SerializedName("integration.sugarcrm.enabled")
    @Expose
    private String integrationSugarcrmEnabled;
    @SerializedName("integration.sugarcrm.icon_url.mac")
    @Expose
    private String integrationSugarcrmIconUrlMac;
    @SerializedName("integration.sugarcrm.icon_url.windows")
    @Expose
    private String integrationSugarcrmIconUrlWindows;
    @SerializedName("integration.sugarcrm.namespace")
    @Expose
    private String integrationSugarcrmNamespace;
    @SerializedName("integration.sugarcrm.password")
    @Expose
    private String integrationSugarcrmPassword;
    @SerializedName("integration.sugarcrm.url")
    @Expose
    private String integrationSugarcrmUrl;
    @SerializedName("integration.sugarcrm.user_login")
    @Expose
    private String integrationSugarcrmUserLogin;
    /**
     * This integration block has display name, enabled, namespace and url keys but no icon keys.
     * Unlike the neighbouring blocks, it therefore has no icon getters.
     */
    @SerializedName("integration.tactilecrm.display_name")
    @Expose
    private String integrationTactilecrmDisplayName;
    @SerializedName("integration.tactilecrm.enabled")
    @Expose
    private String integrationTactilecrmEnabled;
    @SerializedName("integration.tactilecrm.namespace")
    @Expose
    private String integrationTactilecrmNamespace;
    @SerializedName("integration.tactilecrm.url")
    @Expose
    private String integrationTactilecrmUrl;
    @SerializedName("integration.zendesk")
    @Expose
    private String integrationZendesk;
    /**
     * Whatever structure this value may describe, it must reach Gson as a single JSON primitive.
     * An array or object under this key fails the parse of the whole licence object, because the
     * field is a String.
     */
    @SerializedName("integration.zendesk.default_fields")
    @Expose
    private String integrationZendeskDefaultFields;
    @SerializedName("integration.zendesk.display_name")
    @Expose
    private String integrationZendeskDisplayName;
    @SerializedName("integration.zendesk.enabled")
    @Expose
    private String integrationZendeskEnabled;
    @SerializedName("integration.zendesk.icon_url.mac")
    @Expose
    private String integrationZendeskIconUrlMac;
    @SerializedName("integration.zendesk.icon_url.windows")
    @Expose
    private String integrationZendeskIconUrlWindows;
    @SerializedName("integration.zendesk.mode")
    @Expose
    private String integrationZendeskMode;
    @SerializedName("integration.zendesk.namespace")
    @Expose
    private String integrationZendeskNamespace;
    @SerializedName("integration.zendesk.url")
    @Expose
    private String integrationZendeskUrl;
    /**
     * 'join_licence_url.enabled' and 'join_licence_url.token' are separate flat keys. A payload
     * may supply the token without the flag, or the reverse, and each field reflects only its own
     * key.
     */
    @SerializedName("join_licence_url.enabled")
    @Expose
    private String joinLicenceUrlEnabled;
    @SerializedName("join_licence_url.token")
    @Expose
    private String joinLicenceUrlToken;
    @SerializedName("key_account_manager")
    @Expose
    private String keyAccountManager;
    @SerializedName("last_chat_deleted_timestamp")
    @Expose
    private String lastChatDeletedTimestamp;
    @SerializedName("last_skill_id")
    @Expose
    private String lastSkillId;
    @SerializedName("last_ticket_forwarded_email")
    @Expose
    private String lastTicketForwardedEmail;
    @SerializedName("last_ticket_forwarded_timestamp")
    @Expose
    private String lastTicketForwardedTimestamp;
    @SerializedName("lc2")
    @Expose
    private String lc2;
    @SerializedName("lc2_session_timeout")
    @Expose
    private String lc2SessionTimeout;
    @SerializedName("lc_version")
    @Expose
    private String lcVersion;
    @SerializedName("left_msg_mails")
    @Expose
    private String leftMsgMails;
    @SerializedName("left_msg_mails_enabled")
    @Expose
    private String leftMsgMailsEnabled;
    @SerializedName("left_msg_sender")
    @Expose
    private String leftMsgSender;
    @SerializedName("left_msg_subject")
    @Expose
    private String leftMsgSubject;
    /**
     * Flag-like keys such as this one are not boolean fields, so Gson never turns a missing key
     * into false. The caller sees null and has to choose its own default.
     */
    @SerializedName("mask_credit_cards")
    @Expose
    private String maskCreditCards;
    @SerializedName("max_auto_invite_show")
    @Expose
    private String maxAutoInviteShow;
    @SerializedName("no_chats_last_7_days_reminder_sent")
    @Expose
    private String noChatsLast7DaysReminderSent;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("offline_form_expired_enabled")
    @Expose
    private String offlineFormExpiredEnabled;
    @SerializedName("operators_allowed_ip")
    @Expose
    private String operatorsAllowedIp;
    @SerializedName("partner_type")
    @Expose
    private String partnerType;
    /**
     * Even where a value might hold several items, the field takes one primitive. An array under
     * this key fails the parse, and text holding several items is not split here.
     */
    @SerializedName("payment.notification.intervals")
    @Expose
    private String paymentNotificationIntervals;
    @SerializedName("payment.notification.recipients")
    @Expose
    private String paymentNotificationRecipients;
    @SerializedName("payment.origin")
    @Expose
    private String paymentOrigin;
    @SerializedName("payment.pay_per_chat")
    @Expose
    private String paymentPayPerChat;
    @SerializedName("payment.recurrent.enabled")
    @Expose
    private String paymentRecurrentEnabled;
    @SerializedName("payment.recurrent.profile_id")
    @Expose
    private String paymentRecurrentProfileId;
    @SerializedName("product")
    @Expose
    private String product;
    @SerializedName("quality_badges")
    @Expose
    private String qualityBadges;
    @SerializedName("quality_page_visible")
    @Expose
    private String qualityPageVisible;
    @SerializedName("routing.chat_status_inactive")
    @Expose
    private String routingChatStatusInactive;
    /**
     * Timeout values arrive as text, and this class records no unit for them. A JSON 30 becomes
     * "30", and the caller decides how to interpret it.
     */
    @SerializedName("routing.chat_timeout")
    @Expose
    private String routingChatTimeout;
    @SerializedName("routing.chat_timeout_transfer")
    @Expose
    private String routingChatTimeoutTransfer;
    @SerializedName("routing.manual_chat_selection")
    @Expose
    private String routingManualChatSelection;
    /**
     * To use this as a count the caller must parse it: Integer.parseInt("3") gives 3. A JSON 3.0,
     * however, is kept as "3.0" and makes parseInt throw NumberFormatException, and so does a null
     * from a missing key.
     */
    @SerializedName("routing.max_chats_count")
    @Expose
    private String routingMaxChatsCount;
    @SerializedName("routing.max_customer_chats_count")
    @Expose
    private String routingMaxCustomerChatsCount;
    @SerializedName("routing.queue.enabled")
    @Expose
    private String routingQueueEnabled;
    @SerializedName("routing.remember_recent_agent")
    @Expose
    private String routingRememberRecentAgent;
    @SerializedName("sales_plan")
    @Expose
    private String salesPlan;
    /**
     * Gson decodes JSON escapes while reading, so a value written with \n sequences lands here
     * with real line breaks. The text is kept in full without trimming.
     */
    @SerializedName("saml_sso.certificate")
    @Expose
    private String samlSsoCertificate;
    @SerializedName("saml_sso.entrypoint")
    @Expose
    private String samlSsoEntrypoint;
    @SerializedName("send_transcript_email")
    @Expose
    private String sendTranscriptEmail;
    @SerializedName("seo_text")
    @Expose
    private String seoText;
    @SerializedName("show_integration_data")
    @Expose
    private String showIntegrationData;
    @SerializedName("show_online_visitors.desktop")
    @Expose
    private String showOnlineVisitorsDesktop;
    @SerializedName("show_online_visitors.mobile")
    @Expose
    private String showOnlineVisitorsMobile;
    @SerializedName("suggest_lc3_migration")
    @Expose
    private String suggestLc3Migration;
    @SerializedName("support_delegate")
    @Expose
    private String supportDelegate;
    @SerializedName("test_licence")
    @Expose
    private String testLicence;
    @SerializedName("trigger_conversion_rate_auto.minimum_invites_count")
    @Expose
    private String triggerConversionRateAutoMinimumInvitesCount;
    @SerializedName("trigger_conversion_rate_auto.minimum_minutes")
    @Expose
    private String triggerConversionRateAutoMinimumMinutes;
    @SerializedName("vip")
    @Expose
    private String vip;
    @SerializedName("vip_degradation_date")
    @Expose
    private String vipDegradationDate;
    @SerializedName("vip_degradation_reason")
    @Expose
    private String vipDegradationReason;
    @SerializedName("visitors_limit")
    @Expose
    private String visitorsLimit;
    @SerializedName("visitors_queue_limit")
    @Expose
    private String visitorsQueueLimit;
    /**
     * The two website activity values are stored side by side as text. Ordering them in time
     * requires parsing them first, because their string order matches time order only if both
     * share one fixed-width format.
     */
    @SerializedName("website_first_activity")
    @Expose
    private String websiteFirstActivity;
    @SerializedName("website_last_activity")
    @Expose
    private String websiteLastActivity;
    @SerializedName("website_last_activity_reminder_sent")
    @Expose
    private String websiteLastActivityReminderSent;
    @SerializedName("whitelabel_enabled")
    @Expose
    private String whitelabelEnabled;
    @SerializedName("widget_version")
    @Expose
    private String widgetVersion;

    /**
     * @return The agentsLimit
     */
    public String getAgentsLimit() {
        // Returns the stored text as Gson left it: for example "10" when the JSON held 10, or null
        // when the key was absent or null. No caching or conversion happens, so repeated calls
        // return the same reference.
        return agentsLimit;
    }

    /**
     * @return The allowChatWhenLicenseOffline
     */
    public String getAllowChatWhenLicenseOffline() {
        return allowChatWhenLicenseOffline;
    }

    /**
     * @return The attachmentsEnableForAgents
     */
    public String getAttachmentsEnableForAgents() {
        return attachmentsEnableForAgents;
    }

    /**
     * @return The attachmentsEnableForVisitors
     */
    public String getAttachmentsEnableForVisitors() {
        return attachmentsEnableForVisitors;
    }

    /**
     * @return The automaticUpsellingEnabled
     */
    public String getAutomaticUpsellingEnabled() {
        return automaticUpsellingEnabled;
    }

    /**
     * @return The beta
     */
    public String getBeta() {
        // Returns "true" or "false" if the JSON held a boolean, and whatever text it held
        // otherwise. Boolean.parseBoolean on the result gives false for null and for any text
        // other than "true" in any letter case, so a value of "1" reads as false.
        return beta;
    }

    /**
     * @return The chatBetweenGroups
     */
    public String getChatBetweenGroups() {
        return chatBetweenGroups;
    }

    /**
     * @return The chatWindowBeta
     */
    public String getChatWindowBeta() {
        return chatWindowBeta;
    }

    /**
     * @return The communityEnabled
     */
    public String getCommunityEnabled() {
        return communityEnabled;
    }

    /**
     * @return The companyDetailsUpdated
     */
    public String getCompanyDetailsUpdated() {
        return companyDetailsUpdated;
    }

    /**
     * @return The customerIpMask
     */
    public String getCustomerIpMask() {
        return customerIpMask;
    }

    /**
     * @return The defaultGroup
     */
    public String getDefaultGroup() {
        // No default is substituted, so an absent key yields null rather than an empty string.
        // String methods called on the result need a null check first.
        return defaultGroup;
    }

    /**
     * @return The disableCredentialsAuthentication
     */
    public String getDisableCredentialsAuthentication() {
        return disableCredentialsAuthentication;
    }

    /**
     * @return The disableCredentialsAuthenticationForAgents
     */
    public String getDisableCredentialsAuthenticationForAgents() {
        return disableCredentialsAuthenticationForAgents;
    }

    /**
     * @return The discountCoupon
     */
    public String getDiscountCoupon() {
        return discountCoupon;
    }

    /**
     * @return The domainRankEmail
     */
    public String getDomainRankEmail() {
        return domainRankEmail;
    }

    /**
     * @return The domainRankWebsite
     */
    public String getDomainRankWebsite() {
        return domainRankWebsite;
    }

    /**
     * @return The embeddedChatEnabled
     */
    public String getEmbeddedChatEnabled() {
        return embeddedChatEnabled;
    }

    /**
     * @return The endangered
     */
    public String getEndangered() {
        return endangered;
    }

    /**
     * @return The facebookFanpageAppid
     */
    public String getFacebookFanpageAppid() {
        // The value is returned as text even when the JSON carried a number, which keeps large
        // identifiers intact. A JSON 12345678901234567890 is held as its literal digits instead of
        // being squeezed into a long.
        return facebookFanpageAppid;
    }

    /**
     * @return The facebookFanpageEnabled
     */
    public String getFacebookFanpageEnabled() {
        return facebookFanpageEnabled;
    }

    /**
     * @return The facebookLoginEnabled
     */
    public String getFacebookLoginEnabled() {
        return facebookLoginEnabled;
    }

    /**
     * @return The firstChatDate
     */
    public String getFirstChatDate() {
        return firstChatDate;
    }

    /**
     * @return The firstTicketNotificationTimestamp
     */
    public String getFirstTicketNotificationTimestamp() {
        // A timestamp sent as a JSON number comes back as its digit text: 1500000000 gives
        // "1500000000". Long.parseLong recovers the number, while a missing key gives null.
        return firstTicketNotificationTimestamp;
    }

    /**
     * @return The formerChatio
     */
    public String getFormerChatio() {
        return formerChatio;
    }

    /**
     * @return The integrationAnalyticsEnabled
     */
    public String getIntegrationAnalyticsEnabled() {
        return integrationAnalyticsEnabled;
    }

    /**
     * @return The integrationDeskcom
     */
    public String getIntegrationDeskcom() {
        // Returns only the bare integration key's value. The more specific settings for the same
        // block sit behind the separate getters that follow and are not combined here.
        return integrationDeskcom;
    }

    /**
     * @return The integrationDeskcomConsumerKey
     */
    public String getIntegrationDeskcomConsumerKey() {
        return integrationDeskcomConsumerKey;
    }

    /**
     * @return The integrationDeskcomConsumerSecret
     */
    public String getIntegrationDeskcomConsumerSecret() {
        return integrationDeskcomConsumerSecret;
    }

    /**
     * @return The integrationDeskcomDisplayName
     */
    public String getIntegrationDeskcomDisplayName() {
        return integrationDeskcomDisplayName;
    }

    /**
     * @return The integrationDeskcomEnabled
     */
    public String getIntegrationDeskcomEnabled() {
        // An enabled flag is returned as raw text. Depending on the JSON it could read "true", "1"
        // or null, and this method does not normalise between them.
        return integrationDeskcomEnabled;
    }

    /**
     * @return The integrationDeskcomIconUrlMac
     */
    public String getIntegrationDeskcomIconUrlMac() {
        return integrationDeskcomIconUrlMac;
    }

    /**
     * @return The integrationDeskcomIconUrlWindows
     */
    public String getIntegrationDeskcomIconUrlWindows() {
        return integrationDeskcomIconUrlWindows;
    }

    /**
     * @return The integrationDeskcomNamespace
     */
    public String getIntegrationDeskcomNamespace() {
        return integrationDeskcomNamespace;
    }

    /**
     * @return The integrationDeskcomToken
     */
    public String getIntegrationDeskcomToken() {
        return integrationDeskcomToken;
    }

    /**
     * @return The integrationDeskcomTokenSecret
     */
    public String getIntegrationDeskcomTokenSecret() {
        return integrationDeskcomTokenSecret;
    }

    /**
     * @return The integrationDeskcomUrl
     */
    public String getIntegrationDeskcomUrl() {
        return integrationDeskcomUrl;
    }

    /**
     * @return The integrationDropboxDisplayName
     */
    public String getIntegrationDropboxDisplayName() {
        return integrationDropboxDisplayName;
    }

    /**
     * @return The integrationDropboxEnabled
     */
    public String getIntegrationDropboxEnabled() {
        return integrationDropboxEnabled;
    }

    /**
     * @return The integrationDropboxIconUrlMac
     */
    public String getIntegrationDropboxIconUrlMac() {
        return integrationDropboxIconUrlMac;
    }

    /**
     * @return The integrationDropboxIconUrlWindows
     */
    public String getIntegrationDropboxIconUrlWindows() {
        return integrationDropboxIconUrlWindows;
    }

    /**
     * @return The integrationDropboxUrl
     */
    public String getIntegrationDropboxUrl() {
        return integrationDropboxUrl;
    }

    /**
     * @return The integrationFreshbooksApiUrl
     */
    public String getIntegrationFreshbooksApiUrl() {
        return integrationFreshbooksApiUrl;
    }

    /**
     * @return The integrationFreshbooksDisplayName
     */
    public String getIntegrationFreshbooksDisplayName() {
        return integrationFreshbooksDisplayName;
    }

    /**
     * @return The integrationFreshbooksEnabled
     */
    public String getIntegrationFreshbooksEnabled() {
        return integrationFreshbooksEnabled;
    }

    /**
     * @return The integrationFreshbooksIconUrlMac
     */
    public String getIntegrationFreshbooksIconUrlMac() {
        return integrationFreshbooksIconUrlMac;
    }

    /**
     * @return The integrationFreshbooksIconUrlWindows
     */
    public String getIntegrationFreshbooksIconUrlWindows() {
        return integrationFreshbooksIconUrlWindows;
    }

    /**
     * @return The integrationFreshbooksUrl
     */
    public String getIntegrationFreshbooksUrl() {
        return integrationFreshbooksUrl;
    }

    /**
     * @return The integrationHighrise
     */
    public String getIntegrationHighrise() {
        return integrationHighrise;
    }

    /**
     * @return The integrationHighriseDisplayName
     */
    public String getIntegrationHighriseDisplayName() {
        return integrationHighriseDisplayName;
    }

    /**
     * @return The integrationHighriseEnabled
     */
    public String getIntegrationHighriseEnabled() {
        return integrationHighriseEnabled;
    }

    /**
     * @return The integrationHighriseIconUrlMac
     */
    public String getIntegrationHighriseIconUrlMac() {
        return integrationHighriseIconUrlMac;
    }

    /**
     * @return The integrationHighriseIconUrlWindows
     */
    public String getIntegrationHighriseIconUrlWindows() {
        return integrationHighriseIconUrlWindows;
    }

    /**
     * @return The integrationHighriseNamespace
     */
    public String getIntegrationHighriseNamespace() {
        return integrationHighriseNamespace;
    }

    /**
     * @return The integrationHighriseToken
     */
    public String getIntegrationHighriseToken() {
        return integrationHighriseToken;
    }

    /**
     * @return The integrationHighriseUrl
     */
    public String getIntegrationHighriseUrl() {
        // Returns the URL text as read. Gson decodes JSON escapes such as \/ into /, so the string
        // holds plain URL characters, and nothing checks that it forms a valid URL.
        return integrationHighriseUrl;
    }

    /**
     * @return The integrationJoinmeAuthcode
     */
    public String getIntegrationJoinmeAuthcode() {
        return integrationJoinmeAuthcode;
    }

    /**
     * @return The integrationJoinmeDisplayName
     */
    public String getIntegrationJoinmeDisplayName() {
        return integrationJoinmeDisplayName;
    }

    /**
     * @return The integrationJoinmeEnabled
     */
    public String getIntegrationJoinmeEnabled() {
        return integrationJoinmeEnabled;
    }

    /**
     * @return The integrationJoinmeIconUrlMac
     */
    public String getIntegrationJoinmeIconUrlMac() {
        return integrationJoinmeIconUrlMac;
    }

    /**
     * @return The integrationJoinmeIconUrlWindows
     */
    public String getIntegrationJoinmeIconUrlWindows() {
        return integrationJoinmeIconUrlWindows;
    }

    /**
     * @return The integrationJoinmeLogin
     */
    public String getIntegrationJoinmeLogin() {
        return integrationJoinmeLogin;
    }

    /**
     * @return The integrationJoinmePassword
     */
    public String getIntegrationJoinmePassword() {
        return integrationJoinmePassword;
    }

    /**
     * @return The integrationJoinmeUrl
     */
    public String getIntegrationJoinmeUrl() {
        return integrationJoinmeUrl;
    }

    /**
     * @return The integrationLogmeinDisplayName
     */
    public String getIntegrationLogmeinDisplayName() {
        return integrationLogmeinDisplayName;
    }

    /**
     * @return The integrationLogmeinEnabled
     */
    public String getIntegrationLogmeinEnabled() {
        return integrationLogmeinEnabled;
    }

    /**
     * @return The integrationLogmeinIconUrlMac
     */
    public String getIntegrationLogmeinIconUrlMac() {
        return integrationLogmeinIconUrlMac;
    }

    /**
     * @return The integrationLogmeinIconUrlWindows
     */
    public String getIntegrationLogmeinIconUrlWindows() {
        return integrationLogmeinIconUrlWindows;
    }

    /**
     * @return The integrationLogmeinUrl
     */
    public String getIntegrationLogmeinUrl() {
        return integrationLogmeinUrl;
    }

    /**
     * @return The integrationSalesforce
     */
    public String getIntegrationSalesforce() {
        return integrationSalesforce;
    }

    /**
     * @return The integrationSalesforceDisplayName
     */
    public String getIntegrationSalesforceDisplayName() {
        return integrationSalesforceDisplayName;
    }

    /**
     * @return The integrationSalesforceEnabled
     */
    public String getIntegrationSalesforceEnabled() {
        // Returns the raw flag text for this integration block. It is not combined with the value
        // from the bare integration key's getter above, so callers that need both must read both.
        return integrationSalesforceEnabled;
    }

    /**
     * @return The integrationSalesforceIconUrlMac
     */
    public String getIntegrationSalesforceIconUrlMac() {
        return integrationSalesforceIconUrlMac;
    }

    /**
     * @return The integrationSalesforceIconUrlWindows
     */
    public String getIntegrationSalesforceIconUrlWindows() {
        return integrationSalesforceIconUrlWindows;
    }

    /**
     * @return The integrationSalesforcePassword
     */
    public String getIntegrationSalesforcePassword() {
        return integrationSalesforcePassword;
    }

    /**
     * @return The integrationSalesforceSandbox
     */
    public String getIntegrationSalesforceSandbox() {
        // Returned as text like every flag here. Callers comparing it should call equals on the
        // literal: "true".equals(value) is false rather than throwing when the value is null.
        return integrationSalesforceSandbox;
    }

    /**
     * @return The integrationSalesforceSecurityToken
     */
    public String getIntegrationSalesforceSecurityToken() {
        return integrationSalesforceSecurityToken;
    }

    /**
     * @return The integrationSalesforceServer
     */
    public String getIntegrationSalesforceServer() {
        return integrationSalesforceServer;
    }

    /**
     * @return The integrationSalesforceUrl
     */
    public String getIntegrationSalesforceUrl() {
        return integrationSalesforceUrl;
    }

    /**
     * @return The integrationSalesforceUserLogin
     */
    public String getIntegrationSalesforceUserLogin() {
        return integrationSalesforceUserLogin;
    }

    /**
     * @return The integrationSugarcrm
     */
    public String getIntegrationSugarcrm() {
        return integrationSugarcrm;
    }

    /**
     * @return The integrationSugarcrmDisplayName
     */
    public String getIntegrationSugarcrmDisplayName() {
        return integrationSugarcrmDisplayName;
    }

    /**
     * @return The integrationSugarcrmEnabled
     */
    public String getIntegrationSugarcrmEnabled() {
        return integrationSugarcrmEnabled;
    }

    /**
     * @return The integrationSugarcrmIconUrlMac
     */
    public String getIntegrationSugarcrmIconUrlMac() {
        return integrationSugarcrmIconUrlMac;
    }

    /**
     * @return The integrationSugarcrmIconUrlWindows
     */
    public String getIntegrationSugarcrmIconUrlWindows() {
        return integrationSugarcrmIconUrlWindows;
    }

    /**
     * @return The integrationSugarcrmNamespace
     */
    public String getIntegrationSugarcrmNamespace() {
        return integrationSugarcrmNamespace;
    }

    /**
     * @return The integrationSugarcrmPassword
     */
    public String getIntegrationSugarcrmPassword() {
        return integrationSugarcrmPassword;
    }

    /**
     * @return The integrationSugarcrmUrl
     */
    public String getIntegrationSugarcrmUrl() {
        return integrationSugarcrmUrl;
    }

    /**
     * @return The integrationSugarcrmUserLogin
     */
    public String getIntegrationSugarcrmUserLogin() {
        return integrationSugarcrmUserLogin;
    }

    /**
     * @return The integrationTactilecrmDisplayName
     */
    public String getIntegrationTactilecrmDisplayName() {
        return integrationTactilecrmDisplayName;
    }

    /**
     * @return The integrationTactilecrmEnabled
     */
    public String getIntegrationTactilecrmEnabled() {
        return integrationTactilecrmEnabled;
    }

    /**
     * @return The integrationTactilecrmNamespace
     */
    public String getIntegrationTactilecrmNamespace() {
        return integrationTactilecrmNamespace;
    }

    /**
     * @return The integrationTactilecrmUrl
     */
    public String getIntegrationTactilecrmUrl() {
        // Returns the URL text exactly as read for the block that has no icon keys, with no check
        // that it parses as a URL.
        return integrationTactilecrmUrl;
    }

    /**
     * @return The integrationZendesk
     */
    public String getIntegrationZendesk() {
        return integrationZendesk;
    }

    /**
     * @return The integrationZendeskDefaultFields
     */
    public String getIntegrationZendeskDefaultFields() {
        // Returns one string, and any structure inside it is not interpreted here. Splitting or
        // parsing it is left to the caller.
        return integrationZendeskDefaultFields;
    }

    /**
     * @return The integrationZendeskDisplayName
     */
    public String getIntegrationZendeskDisplayName() {
        return integrationZendeskDisplayName;
    }

    /**
     * @return The integrationZendeskEnabled
     */
    public String getIntegrationZendeskEnabled() {
        return integrationZendeskEnabled;
    }

    /**
     * @return The integrationZendeskIconUrlMac
     */
    public String getIntegrationZendeskIconUrlMac() {
        return integrationZendeskIconUrlMac;
    }

    /**
     * @return The integrationZendeskIconUrlWindows
     */
    public String getIntegrationZendeskIconUrlWindows() {
        return integrationZendeskIconUrlWindows;
    }

    /**
     * @return The integrationZendeskMode
     */
    public String getIntegrationZendeskMode() {
        // The mode is kept as free text, and nothing restricts it to a known set of values. A
        // switch over it in calling code needs a default branch for unexpected text. Switching on
        // a null String throws NullPointerException, so a missing key must be checked for before
        // the switch.
        return integrationZendeskMode;
    }

    /**
     * @return The integrationZendeskNamespace
     */
    public String getIntegrationZendeskNamespace() {
        return integrationZendeskNamespace;
    }

    /**
     * @return The integrationZendeskUrl
     */
    public String getIntegrationZendeskUrl() {
        return integrationZendeskUrl;
    }

    /**
     * @return The joinLicenceUrlEnabled
     */
    public String getJoinLicenceUrlEnabled() {
        return joinLicenceUrlEnabled;
    }

    /**
     * @return The joinLicenceUrlToken
     */
    public String getJoinLicenceUrlToken() {
        return joinLicenceUrlToken;
    }

    /**
     * @return The keyAccountManager
     */
    public String getKeyAccountManager() {
        return keyAccountManager;
    }

    /**
     * @return The lastChatDeletedTimestamp
     */
    public String getLastChatDeletedTimestamp() {
        return lastChatDeletedTimestamp;
    }

    /**
     * @return The lastSkillId
     */
    public String getLastSkillId() {
        return lastSkillId;
    }

    /**
     * @return The lastTicketForwardedEmail
     */
    public String getLastTicketForwardedEmail() {
        return lastTicketForwardedEmail;
    }

    /**
     * @return The lastTicketForwardedTimestamp
     */
    public String getLastTicketForwardedTimestamp() {
        return lastTicketForwardedTimestamp;
    }

    /**
     * @return The lc2
     */
    public String getLc2() {
        // Returned verbatim. A JSON boolean shows up as "true" or "false" and a number as its
        // digits, so the result does not tell the caller which JSON type was sent.
        return lc2;
    }

    /**
     * @return The lc2SessionTimeout
     */
    public String getLc2SessionTimeout() {
        return lc2SessionTimeout;
    }

    /**
     * @return The lcVersion
     */
    public String getLcVersion() {
        // Version-like values stay text. Comparing two of them as strings puts "10" before "9", so
        // a caller that needs numeric order has to parse them first.
        return lcVersion;
    }

    /**
     * @return The leftMsgMails
     */
    public String getLeftMsgMails() {
        return leftMsgMails;
    }

    /**
     * @return The leftMsgMailsEnabled
     */
    public String getLeftMsgMailsEnabled() {
        return leftMsgMailsEnabled;
    }

    /**
     * @return The leftMsgSender
     */
    public String getLeftMsgSender() {
        return leftMsgSender;
    }

    /**
     * @return The leftMsgSubject
     */
    public String getLeftMsgSubject() {
        return leftMsgSubject;
    }

    /**
     * @return The maskCreditCards
     */
    public String getMaskCreditCards() {
        return maskCreditCards;
    }

    /**
     * @return The maxAutoInviteShow
     */
    public String getMaxAutoInviteShow() {
        // A numeric limit comes back as text: for a JSON 5 the result is "5", and Integer.valueOf
        // of it yields 5. A zero or negative value passes through unchanged, since nothing here
        // checks ranges.
        return maxAutoInviteShow;
    }

    /**
     * @return The noChatsLast7DaysReminderSent
     */
    public String getNoChatsLast7DaysReminderSent() {
        return noChatsLast7DaysReminderSent;
    }

    /**
     * @return The notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @return The offlineFormExpiredEnabled
     */
    public String getOfflineFormExpiredEnabled() {
        // Flag text is returned without trimming. " true" with a leading space therefore stays
        // distinct from "true" in any equals check.
        return offlineFormExpiredEnabled;
    }

    /**
     * @return The operatorsAllowedIp
     */
    public String getOperatorsAllowedIp() {
        return operatorsAllowedIp;
    }

    /**
     * @return The partnerType
     */
    public String getPartnerType() {
        return partnerType;
    }

    /**
     * @return The paymentNotificationIntervals
     */
    public String getPaymentNotificationIntervals() {
        return paymentNotificationIntervals;
    }

    /**
     * @return The paymentNotificationRecipients
     */
    public String getPaymentNotificationRecipients() {
        return paymentNotificationRecipients;
    }

    /**
     * @return The paymentOrigin
     */
    public String getPaymentOrigin() {
        return paymentOrigin;
    }

    /**
     * @return The paymentPayPerChat
     */
    public String getPaymentPayPerChat() {
        return paymentPayPerChat;
    }

    /**
     * @return The paymentRecurrentEnabled
     */
    public String getPaymentRecurrentEnabled() {
        return paymentRecurrentEnabled;
    }

    /**
     * @return The paymentRecurrentProfileId
     */
    public String getPaymentRecurrentProfileId() {
        return paymentRecurrentProfileId;
    }

    /**
     * @return The product
     */
    public String getProduct() {
        return product;
    }

    /**
     * @return The qualityBadges
     */
    public String getQualityBadges() {
        return qualityBadges;
    }

    /**
     * @return The qualityPageVisible
     */
    public String getQualityPageVisible() {
        return qualityPageVisible;
    }

    /**
     * @return The routingChatStatusInactive
     */
    public String getRoutingChatStatusInactive() {
        return routingChatStatusInactive;
    }

    /**
     * @return The routingChatTimeout
     */
    public String getRoutingChatTimeout() {
        return routingChatTimeout;
    }

    /**
     * @return The routingChatTimeoutTransfer
     */
    public String getRoutingChatTimeoutTransfer() {
        return routingChatTimeoutTransfer;
    }

    /**
     * @return The routingManualChatSelection
     */
    public String getRoutingManualChatSelection() {
        return routingManualChatSelection;
    }

    /**
     * @return The routingMaxChatsCount
     */
    public String getRoutingMaxChatsCount() {
        // Nothing here checks that the text is numeric. A value like "abc" is returned as it is
        // and only fails when the caller parses it.
        return routingMaxChatsCount;
    }

    /**
     * @return The routingMaxCustomerChatsCount
     */
    public String getRoutingMaxCustomerChatsCount() {
        return routingMaxCustomerChatsCount;
    }

    /**
     * @return The routingQueueEnabled
     */
    public String getRoutingQueueEnabled() {
        return routingQueueEnabled;
    }

    /**
     * @return The routingRememberRecentAgent
     */
    public String getRoutingRememberRecentAgent() {
        return routingRememberRecentAgent;
    }

    /**
     * @return The salesPlan
     */
    public String getSalesPlan() {
        return salesPlan;
    }

    /**
     * @return The samlSsoCertificate
     */
    public String getSamlSsoCertificate() {
        // The certificate text is returned in full, line breaks included. None of its contents are
        // decoded here.
        return samlSsoCertificate;
    }

    /**
     * @return The samlSsoEntrypoint
     */
    public String getSamlSsoEntrypoint() {
        return samlSsoEntrypoint;
    }

    /**
     * @return The sendTranscriptEmail
     */
    public String getSendTranscriptEmail() {
        return sendTranscriptEmail;
    }

    /**
     * @return The seoText
     */
    public String getSeoText() {
        return seoText;
    }

    /**
     * @return The showIntegrationData
     */
    public String getShowIntegrationData() {
        return showIntegrationData;
    }

    /**
     * @return The showOnlineVisitorsDesktop
     */
    public String getShowOnlineVisitorsDesktop() {
        return showOnlineVisitorsDesktop;
    }

    /**
     * @return The showOnlineVisitorsMobile
     */
    public String getShowOnlineVisitorsMobile() {
        return showOnlineVisitorsMobile;
    }

    /**
     * @return The suggestLc3Migration
     */
    public String getSuggestLc3Migration() {
        return suggestLc3Migration;
    }

    /**
     * @return The supportDelegate
     */
    public String getSupportDelegate() {
        return supportDelegate;
    }

    /**
     * @return The testLicence
     */
    public String getTestLicence() {
        // Equality tests on this text with String.equals are case-sensitive. "True" and "true"
        // differ unless the caller uses equalsIgnoreCase.
        return testLicence;
    }

    /**
     * @return The triggerConversionRateAutoMinimumInvitesCount
     */
    public String getTriggerConversionRateAutoMinimumInvitesCount() {
        // The two trigger thresholds are independent strings. A caller combining them must parse
        // each one separately, and either may be null while the other is not.
        return triggerConversionRateAutoMinimumInvitesCount;
    }

    /**
     * @return The triggerConversionRateAutoMinimumMinutes
     */
    public String getTriggerConversionRateAutoMinimumMinutes() {
        return triggerConversionRateAutoMinimumMinutes;
    }

    /**
     * @return The vip
     */
    public String getVip() {
        return vip;
    }

    /**
     * @return The vipDegradationDate
     */
    public String getVipDegradationDate() {
        // The date text is returned raw, and this class attaches no time zone or format to it.
        return vipDegradationDate;
    }

    /**
     * @return The vipDegradationReason
     */
    public String getVipDegradationReason() {
        return vipDegradationReason;
    }

    /**
     * @return The visitorsLimit
     */
    public String getVisitorsLimit() {
        return visitorsLimit;
    }

    /**
     * @return The visitorsQueueLimit
     */
    public String getVisitorsQueueLimit() {
        return visitorsQueueLimit;
    }

    /**
     * @return The websiteFirstActivity
     */
    public String getWebsiteFirstActivity() {
        return websiteFirstActivity;
    }

    /**
     * @return The websiteLastActivity
     */
    public String getWebsiteLastActivity() {
        return websiteLastActivity;
    }

    /**
     * @return The websiteLastActivityReminderSent
     */
    public String getWebsiteLastActivityReminderSent() {
        return websiteLastActivityReminderSent;
    }

    /**
     * @return The whitelabelEnabled
     */
    public String getWhitelabelEnabled() {
        return whitelabelEnabled;
    }

    /**
     * @return The widgetVersion
     */
    public String getWidgetVersion() {
        // The class has no setter, so this value changes only through a new Gson parse into a new
        // instance or through reflection. The getter itself never alters it.
        return widgetVersion;
    }

}
