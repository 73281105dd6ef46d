/*
 * Reports connection status codes and successful service discovery for a lock connection.
 */
package so.ofo.bluetooth.operation.orderhand;

public abstract class ConnectListener {

    public abstract void connectStatus(int status);

    public abstract void findServiceSuccess();
}
