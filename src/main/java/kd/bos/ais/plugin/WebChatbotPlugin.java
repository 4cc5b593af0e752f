/*
 * Decides whether a portal page shows the chatbot control or embeds a custom form in its place.
 * After binding, the custom form number is read from the page cache or, failing that, from the
 * first row of t_ais_portal_form. If a form is configured, the chatbot is hidden and two client
 * callbacks run in order: the first inserts an empty flex panel after the search control, and the
 * second opens the form inside that panel. Otherwise chatbot visibility depends on the language,
 * on whether the cbp app is present, and on a cached CbpServiceHelper result. Custom events from
 * the chatbot go to ChatbotActionExecutor, and any response is sent back with setData.
 */
package kd.bos.ais.plugin;

import java.util.Collections;
import java.util.EventObject;

import kd.bos.ais.core.CbpServiceHelper;
import kd.bos.ais.core.ChatbotActionExecutor;
import kd.bos.ais.model.chatbot.ChatbotActionEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.fulltext.common.util.CommonUtil;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.AbstractStyle;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;

public class WebChatbotPlugin extends AbstractFormPlugin {
    private static Log log = LogFactory.getLog(WebChatbotPlugin.class);
    private static String APP_NUMBER_CBP = "cbp";
    private static final String CTRL_CHATBOT = "ais_web_xiao_k";
    private static final String NLP_CUSTOMER_CTRL = "nlp_searching_ctrl";
    private static final String AIS_CUSTOM_PANEL = "ais_custom_panel";
    private static final String PARENT_PANEL_ID = "flexpanelap1";
    private static final String CLIENT_CALLBACK_INIT_CUSTOM_PANEL = "ais_init_custom_panel";
    private static final String CLIENT_CALLBACK_SHOW_CUSTOM_PAGE = "ais_show_custom_page";

    @Override
    public void afterBindData(EventObject e) {
        try {
            String formNumber = getToShowFormNumber();
            // An empty string is the marker for "no custom form", as produced by
            // getToShowFormNumber.
            if (!formNumber.isEmpty()) {
                log.info("portal custom form is " + formNumber);
                // 需要自定页面，关闭小K
                getView().setVisible(false, CTRL_CHATBOT);
                // Panel insertion is deferred to a client callback instead of happening during
                // binding; clientCallBack continues the sequence.
                this.getView().addClientCallBack(CLIENT_CALLBACK_INIT_CUSTOM_PANEL, 100);
            } else {
                log.info("portal custom form not found");
                setChatbotVisible();
            }
        } catch (Exception ex) {
            // 出现异常不影响主流程，记日志就可以
            log.warn("chatbot error." + ex.getMessage(), ex);
        }
    }

    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        if (CLIENT_CALLBACK_INIT_CUSTOM_PANEL.equals(e.getName())) {
            // 需要先插入自定义面板，然后才能在其中打开表单
            if (initCustomPanel()) {
                // The page is shown only after the panel was inserted, so showForm always has a
                // target container.
                this.getView().addClientCallBack(CLIENT_CALLBACK_SHOW_CUSTOM_PAGE, 100);
            }
        } else if (CLIENT_CALLBACK_SHOW_CUSTOM_PAGE.equals(e.getName())) {
            showCustomPage();
        }
    }

    /**
     * Gives all four sides the same value and returns the same object, so the result can be passed
     * straight to the Style setters.
     */
    private <T extends AbstractStyle> T updateStyle(T style, String value) {
        style.setTop(value);
        style.setBottom(value);
        style.setLeft(value);
        style.setRight(value);
        return style;
    }

    /**
     * Searches flexpanelap1 for the search control and uses the position after it. For example, if
     * the control is at position 2, index becomes 3. The new panel is then inserted at that index
     * into flexpanelap1, right after the search control. Any exception is logged and reported as
     * false.
     */
    private boolean initCustomPanel() {
        try {
            Container panel = getView().getControl(PARENT_PANEL_ID);
            if (panel == null) {
                return false;
            }

            // 找到搜索控件之后的位置索引
            int index = -1;
            int len = panel.getItems().size();
            for (int i = 0; i < len; i++) {
                if (NLP_CUSTOMER_CTRL.equals(panel.getItems().get(i).getKey())) {
                    index = i + 1;
                    break;
                }
            }
            // 没找到则不插入
            if (index == -1) {
                return false;
            }

            // 插入自定义面板
            insertControls(panel, index, AIS_CUSTOM_PANEL);
            return true;
        } catch (Exception e) {
            log.warn("initCustomPanel error. " + e.getMessage(), e);
            return false;
        }

    }

    private void insertControls(Container panel, int index, String key) {
        // The panel neither grows nor shrinks, and its border, padding and margin are all zero.
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey(key);
        flexPanelAp.setGrow(0);
        flexPanelAp.setShrink(0);

        Style style = new Style();
        style.setBorder(updateStyle(new Border(), "0px_solid_#000000"));
        style.setPadding(updateStyle(new Padding(), "0px"));
        style.setMargin(updateStyle(new Margin(), "0px"));
        flexPanelAp.setStyle(style);
        // The CSS rule enforces flex-shrink 0 on the client in addition to the setShrink(0)
        // setting.
        flexPanelAp.setCustomeStyles("flex-shrink: 0 !important;");

        // createControl turns the metadata definition into a runtime control that can be inserted
        // into the container.
        panel.insertControls(index, Collections.singletonList(flexPanelAp.createControl()));
    }

    private void showCustomPage() {
        try {
            String formId = getToShowFormNumber();
            // The form number normally comes from the page cache filled during afterBindData, so
            // the database is not queried a second time.
            if (formId.isEmpty()) {
                return;
            }
            // 打开指定表单
            showCustomPage(formId, AIS_CUSTOM_PANEL);
        } catch (Exception e) {
            log.warn("show Custom page error" + e.getMessage(), e);
        }
    }

    private void showCustomPage(String formId, String targetKey) {
        try {
            FormShowParameter fsp = new FormShowParameter();
            fsp.setFormId(formId);
            fsp.getOpenStyle().setTargetKey(targetKey);
            // InContainer with the target key renders the form inside the panel inserted earlier,
            // not as a separate page.
            fsp.getOpenStyle().setShowType(ShowType.InContainer);
            getView().showForm(fsp);
        } catch (Exception e) {
            log.warn("show Custom page error" + e.getMessage(), e);
        }
    }

    private String getToShowFormNumber() {
        // 页面缓存获取
        String cacheKey = "fk.pt.form";
        String cached = getPageCache().get(cacheKey);
        // The empty string is cached as well, so a page without a custom form also reads the
        // database at most once.
        if (cached != null) {
            return cached;
        }

        // 从数据库获取
        String formId = getToShowFormNumberFromDb();
        if (formId == null) {
            // 空字符串表示没有自定义表单
            formId = "";
        }
        getPageCache().put(cacheKey, formId);
        return formId;
    }

    private String getToShowFormNumberFromDb() {
        try {
            String sql = "select fid,fFormNumber from t_ais_portal_form";
            // Only the first row returned is read, and the query has no ordering; null is returned
            // when the table is empty.
            String formId = DB.query(DBRoute.of("sys"), sql, rs -> {
                if (rs.next()) {
                    return rs.getString("fFormNumber");
                }
                return null;
            });
            log.info(String.format("portal custom formId=%s", formId));
            return formId;
        } catch (Exception ex) {
            log.warn("chatbot getToShowFormNumberFromDb error." + ex.getMessage(), ex);
            // A failed query returns "", which the caller caches exactly like "no custom form".
            return "";
        }
    }

    private void setChatbotVisible() {
        try {
            getView().setVisible(isShowChatbotCtrl(), CTRL_CHATBOT);
        } catch (Exception e) {
            log.error("控件小K初始化异常：" + e.getMessage(), e);
            // If the visibility check throws, the control is disabled instead.
            getView().setEnable(false, CTRL_CHATBOT);
        }
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        String key = e.getKey();
        String eventArgs = e.getEventArgs();
        String eventName = e.getEventName();

        // 针对控件：对话机器人小K
        if (key.equals(CTRL_CHATBOT)) {
            chatbotCustomEvent(eventName, eventArgs);
        }
    }

    private void chatbotCustomEvent(String eventName, String eventArgs) {
        try {
            // Names unknown to ChatbotActionEnum give null and fall through to the final error
            // log. Only a recognized action that completes without an exception returns early.
            ChatbotActionEnum action = ChatbotActionEnum.fromName(eventName);
            if (action != null) {
                Object resp = ChatbotActionExecutor.execute(getView(), action, eventArgs);
                // A null response means nothing is sent back to the control.
                if (resp != null) {
                    sendToChatbotCtrl(resp);
                }
                return;
            }
        } catch (Exception ex) {
            String msg = CommonUtil.getStackTrace(ex);
            log.error("对话机器人小K遇到问题：" + msg);
            getView().showErrMessage(msg,
                    ResManager.loadKDString("对话机器人小K遇到问题", "WebChatbotPlugin_0", "bos-ais-formplugin"));
        }
        log.error(String.format("未定义的对话机器人事件：%s", eventName));
    }

    private CustomControl getChatbotControl() {
        return getControl(CTRL_CHATBOT);
    }

    private void sendToChatbotCtrl(Object resp) {
        CustomControl ctrl = getChatbotControl();
        sendToCtrl(ctrl, resp);
    }

    private void sendToCtrl(CustomControl ctrl, Object resp) {
        if (ctrl != null) {
            ctrl.setData(resp);
        }
    }

    private boolean isShowChatbotCtrl() {
        // The chatbot is offered only when the request language is zh_CN.
        if (!Lang.zh_CN.equals(RequestContext.get().getLang())) {
            return false;
        }

        if (!hasCbpApp()) {
            log.info("没有应用cbp，不显示小k");
            return false;
        }

        String cacheKey = "portal.chatbot.can.show";
        String value = getPageCache().get(cacheKey);
        try {
            // The remote result is cached as "true" or "false", so CbpServiceHelper is called once
            // per page. A failed call returns false without caching, so the next check tries
            // again.
            if (value == null || value.isEmpty()) {
                // 调用CbpService的接口
                boolean init = CbpServiceHelper.isXiaoKInit();
                getPageCache().put(cacheKey, String.valueOf(init));
                return init;
            }
        } catch (Exception e) {
            // 出现异常不影响主流程，记日志就可以
            log.warn("调用CbpService的接口异常：" + e.getMessage(), e);
            return false;
        }
        return Boolean.parseBoolean(value);
    }

    private boolean hasCbpApp() {
        // The cbp app counts as absent when its metadata lookup returns null or throws.
        return getAppInfo(APP_NUMBER_CBP) != null;
    }

    private AppInfo getAppInfo(String appId) {
        try {
            return AppMetadataCache.getAppInfo(appId);
        } catch (Exception e) {
            // A lookup failure is logged at info level and treated the same as a missing app.
            log.info(e.getMessage());
        }
        return null;
    }
}
