/*
 * Carries out the chatbot control's actions: openForm opens a form in a new main tab, lastMenu
 * answers with the user's recently clicked menus.
 */
package kd.bos.ais.core;

import java.io.IOException;

import kd.bos.ais.core.sync.MenuClickLogService;
import kd.bos.ais.model.chatbot.ChatbotActionEnum;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class ChatbotActionExecutor {

    public static Object execute(IFormView view, ChatbotActionEnum action, String args) throws IOException {
        if (action == ChatbotActionEnum.LAST_MENU) {
            return MenuClickLogService.getLastMenu(RequestContext.get(), Integer.parseInt(args.trim()));
        }
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId(args);
        fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(fsp);
        return null;
    }
}
