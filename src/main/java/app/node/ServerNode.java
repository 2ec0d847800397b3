/*
 * An immutable value object describing a server by name, password, port and IP. Equality is field
 * by field, so two nodes with the same four values compare equal and hash alike. It is
 * Serializable.
 */
package app.node;


import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ServerNode implements Serializable {
    public final String name;

    public final String password;

    public final int port;

    public final String ip;

    /**
     * Throws if name, password or ip is null. port is stored without a range check.
     */
    public ServerNode(String mName, String mPassword, int mPort, String mIp) {
        Intrinsics.checkNotNullParameter(mName, "mName");
        Intrinsics.checkNotNullParameter(mPassword, "mPassword");
        Intrinsics.checkNotNullParameter(mIp, "mIp");
        name = mName;
        password = mPassword;
        port = mPort;
        ip = mIp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerNode)) {
            return false;
        }
        ServerNode serverNode = (ServerNode) obj;
        // The fields are compared in order, and the first mismatch returns false.
        if (!Intrinsics.areEqual(name, serverNode.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(password, serverNode.password)) {
            return false;
        }
        if (port != serverNode.port) {
            return false;
        }
        return Intrinsics.areEqual(ip, serverNode.ip);
    }

    @Override
    public final int hashCode() {
        // Folds the fields with a factor of 31, as ((name*31 + password)*31 + port)*31 + ip. This
        // keeps the hash consistent with equals, which compares the same four fields.
        return ((Integer.hashCode(port) + (name.hashCode() * 31 + password.hashCode()) * 31) * 31) + ip.hashCode();
    }

    @Override
    public final String toString() {
        // The text includes every field, including the password, under the constructor's parameter
        // names.
        return "ServerNode(mName=" + name + ", mPassword=" + password + ", mPort=" + port + ", mIp=" + ip + ")";
    }
}
