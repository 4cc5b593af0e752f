/*
 * The actions that the chatbot control asks for, each under the event name it sends.
 */
package kd.bos.ais.model.chatbot;

public enum ChatbotActionEnum {
    OPEN_FORM("openForm"),
    LAST_MENU("lastMenu");

    private final String name;

    ChatbotActionEnum(String name) {
        this.name = name;
    }

    /** The action sent under the event name, or null for an unknown name. */
    public static ChatbotActionEnum fromName(String name) {
        for (ChatbotActionEnum action : values()) {
            if (action.name.equals(name)) {
                return action;
            }
        }
        return null;
    }
}
