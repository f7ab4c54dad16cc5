/*
 * Runnable that stores dialog arguments and passes them to `Utils.showMessage` when run. This lets
 * a message be handed to a thread or queue that shows it later.
 */
package velox.bookmap;

import java.awt.Component;

import velox.common.Utils;

public final class MessageDisplayTask implements Runnable {

    private Component component;
    private String title;
    private String message;
    private int messageType;

    /**
     * Create a task to display a message.
     */
    public MessageDisplayTask(Component component, String title, String message, int messageType) {
        this.component = component;
        this.title = title;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public final void run() {
        // The message type is passed through unchanged.
        Utils.showMessage(this.component, this.title, this.message, this.messageType);
    }
}
