/*
 * Shows the state of the search-related settings on a form and lets the user switch the AI search
 * flag. When the form is created, and when the refresh control is clicked, loadData copies system
 * properties and runtime flags into the model fields. It then calls checkConfig, which probes each
 * configured backend and shows one error notification per failure. Changing chkaisenable first
 * asks AisEntityServiceImpl whether the cluster configuration is usable. If it is, the new value
 * is persisted into a fixed ais_search_config record; if not, an error is shown and the fields are
 * reloaded.
 */
package kd.bos.ais.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.ais.core.EntityConfigProxy;
import kd.bos.ais.core.NLUInvoker;
import kd.bos.ais.core.searcher.NLPEsAccess;
import kd.bos.ais.core.sync.MenuClickLogService;
import kd.bos.ais.model.SynStatusEnum;
import kd.bos.ais.mservice.AisEntityServiceImpl;
import kd.bos.ais.util.AisUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datasync.DtsAccountPower;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class StatusCheckPlugin extends AbstractFormPlugin {

    private static final Log logger =
            LogFactory.getLog(StatusCheckPlugin.class);


    /**
     * Key of the refresh control, matched both by click() for a control click and by itemClick()
     * for a toolbar item click.
     */
    private static final String KEY_BTN_REFRESH = "btnrefresh";

    private static final String PROP_HOST = "portal.search.nlp.host";
    private static final String PROP_ES = "elasticsearch.server.aisearch";
    private static final String PROP_ES_ACT = "elasticsearch.server.aisearch.act";
    //搜索相关
    private static final String PROP_ENABLE = "portal.search.enable";
    private static final String PROP_FULLTEXT = "fulltext.enable";
    //帐套同步相关
    private static final String PROP_DTSENABLE = "dts.sync.enable";
    private static final String PROP_DTSINIT = "data.init.import.async";
    private static final String RES_PROJ_NAME = "bos-ais-formplugin";

    @Override
    public void initialize() {
        super.initialize();
        // Without this registration, click() would never receive events from the refresh control.
        this.addClickListeners(KEY_BTN_REFRESH);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        loadData();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control) evt.getSource();
        // The key is compared ignoring case; updateView then pushes the reloaded model values to
        // the client.
        if (KEY_BTN_REFRESH.equalsIgnoreCase(ctlSource.getKey())) {
            loadData();
            this.getView().updateView();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        String key = property.getName();

        if ("chkaisenable".equals(key)) {
            ChangeData[] changeSet = e.getChangeSet();
            for (ChangeData changeData : changeSet) {
                Object newValue = changeData.getNewValue();
                logger.info("newData:{}", newValue);
                //检测配置文件
                AisEntityServiceImpl impl = new AisEntityServiceImpl();
                // A null or empty result gives no verdict, so the change is neither persisted nor
                // reported and the loop moves to the next change.
                Map<String, Object> map = impl.checkConfigWithoutAisDBEnable();
                if (map == null || map.isEmpty()) {
                    continue;
                }
                Object useableFlagObj = map.get("usableFlag");
                // The flag is parsed from its text, so any value other than "true" in any case
                // counts as unusable.
                boolean usableFlag = Boolean.parseBoolean(useableFlagObj.toString());
                if (usableFlag) {
                    if (newValue != null) {
                        updateDB(newValue);
                    }
                } else {
                    getView().showErrorNotification(ResManager.loadKDString(
                            "联系运维管理员配置智能搜索集群参数，开启失败。", "StatusCheckPlugin_201", RES_PROJ_NAME));
                    // Reloading sets chkaisenable back to AisUtil.aisEnable(), so the rejected
                    // change does not stay on screen.
                    loadData();
                }

            }
        }
    }

    /**
     * Stores the flag as the text "true" or "false" in billno; any input other than "true" in any
     * case becomes "false". The record with the fixed id is read from cache; if it is missing, it
     * is created with that same id and saved, otherwise it is updated.
     */
    private void updateDB(Object newValue) {
        String value = String.valueOf(Boolean.parseBoolean(newValue.toString()));
        DynamicObject searchConfigObj = BusinessDataServiceHelper.loadSingleFromCache(2276312436678077440L, "ais_search_config", "id,billno");
        if (searchConfigObj == null) {
            //插入数据库基础数据
            searchConfigObj = BusinessDataServiceHelper.newDynamicObject("ais_search_config");
            searchConfigObj.set("billno", value);
            searchConfigObj.set("id", 2276312436678077440L);
            SaveServiceHelper.save(new DynamicObject[]{searchConfigObj});
        } else {
            searchConfigObj.set("billno", value);
            SaveServiceHelper.update(new DynamicObject[]{searchConfigObj});
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        // Like click(), this reloads the fields before redrawing the view.
        if (KEY_BTN_REFRESH.equals(key)) {
            loadData();
            getView().updateView();
        }

    }

    public void loadData() {
        this.getModel().setValue("chkaisenable", AisUtil.aisEnable());
        this.getModel().setValue("txtnlphost", System.getProperty(PROP_HOST));
        // A missing search or data-sync property counts as enabled, because both reads default to
        // "true".
        this.getModel().setValue("chksearchenable", "true".equals(System.getProperty(PROP_ENABLE, "true")));

        String esAis = System.getProperty(PROP_ES);
        if (StringUtils.isNotEmpty(esAis) && esAis.contains("password")) {
            int lastIndex = esAis.lastIndexOf("password");
            // Drops everything from the last "password" on, plus the one character before it. For
            // "a,password=x", lastIndex is 2 and substring(0, 1) gives "a". When "password" starts
            // the string, lastIndex is 0 and the result is empty.
            esAis = esAis.substring(0, lastIndex < 1 ? lastIndex : lastIndex - 1);

        }
        this.getModel().setValue("txtesaisearch", esAis);
        String esAct = System.getProperty(PROP_ES_ACT);
        if (StringUtils.isNotEmpty(esAct) && esAct.contains("password")) {
            int lastActIndex = esAct.lastIndexOf("password");
            esAct = esAct.substring(0, lastActIndex < 1 ? lastActIndex : lastActIndex - 1);

        }
        this.getModel().setValue("txtesact", esAct);
        // The full-text and async-import values are passed as raw property strings, not parsed to
        // booleans.
        this.getModel().setValue("chkfulltextenable", System.getProperty(PROP_FULLTEXT));
        this.getModel().setValue("chkdatasyncenable", Boolean.parseBoolean(System.getProperty(PROP_DTSENABLE, "true")));
        this.getModel().setValue("chkimportasync", System.getProperty(PROP_DTSINIT));

        this.getModel().setValue("chkaccountenable", DtsAccountPower.isAccountDtsEnable());
        // The probes run after the fields are filled, so the values are displayed even if a probe
        // fails.
        checkConfig();
    }

    /**
     * 检查各服务连接，失败时提示错误
     */
    private void checkConfig() {
        try {
            // Each probe has its own try block and runs only when its property is set, so one
            // failing backend does not hide errors from the others.
            if (System.getProperty(PROP_ES_ACT) != null) {
                MenuClickLogService.getLastMenu(RequestContext.get(), 1);
            }
        } catch (Exception exp) {
            logger.warn(exp);
            String errMsg = getESErrorTemplate();
            this.getView().showErrorNotification(String.format(errMsg, PROP_ES_ACT, exp.getMessage()));
        }

        try {
            if (System.getProperty(PROP_ES) != null) {
                List<String> entityList = new ArrayList<>();
                entityList.add("bd_currency");
                // Counting documents for one entity serves as the connectivity test against the
                // aisearch cluster.
                NLPEsAccess.get(null).countByEntityNumber(entityList);
            }
        } catch (Exception exp) {
            logger.warn(exp);
            String errMsg = getESErrorTemplate();
            this.getView().showErrorNotification(String.format(errMsg, PROP_ES, exp.getMessage()));
        }

        try {
            if (System.getProperty(PROP_HOST) != null) {
                // If some entity has reached DONE, the first one is used for an NL2sql call;
                // otherwise a spell-correction call tests the algorithm server.
                List<String> entityNumbers = EntityConfigProxy.queryByStatus(SynStatusEnum.DONE);
                if (entityNumbers.isEmpty()) {
                    NLUInvoker.get().spellCorrection("ALL", "test");
                } else {
                    NLUInvoker.get().doNL2sql(entityNumbers.get(0), "11");
                }

            }
        } catch (Exception exp) {
            logger.warn(exp);
            String errMsg = getNlpErrorTemplate();
            // In the template, %1$s receives the property name and %2$s receives the exception
            // message.
            this.getView().showErrorNotification(String.format(errMsg, PROP_HOST, exp.getMessage()));
        }
    }

    private String getNlpErrorTemplate() {
        return ResManager.loadKDString("算法服务器连接失败，请联系运维人员检查%1$s配置信息,错误信息：%2$s",
                "StatusCheckError2", RES_PROJ_NAME);
    }

    private String getESErrorTemplate() {
        return ResManager.loadKDString("ElasticSearch服务器连接失败，请联系运维人员检查%1$s配置信息，错误信息：%2$s",
                "StatusCheckError1", RES_PROJ_NAME);
    }
}
