import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase text message on a thread of its own and reports the outcome through
 * MJ.setStatus: statusSucceeded once the message is sent, statusFailed on any failure.
 */
public final class SmsSender implements Runnable {

    String msgBody;

    String destAddress;

    public SmsSender(String msgBody, String destAddress) {
        this.msgBody = msgBody;
        this.destAddress = destAddress;
    }

    public final void send() {
        new Thread(this).start();
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            String address = "sms://" + destAddress;
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection
                    .newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(address);
            message.setPayloadText(msgBody);
            connection.send(message);
            MJ.setStatus(MJ.statusSucceeded);
        } catch (Throwable t) {
            MJ.setStatus(MJ.statusFailed);
        }
        try {
            connection.close();
        } catch (Throwable t) {
        }
    }
}
