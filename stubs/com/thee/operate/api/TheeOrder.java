// Stand-in for the channel SDK (not rebuilt): an order for the pay screen.
package com.thee.operate.api;

public class TheeOrder {
    final double amount;
    final String extendInfo;
    final String productName;
    String serverId, serverName, roleId, roleName, roleLevel;

    public TheeOrder(double amount, String extendInfo, String productName) {
        this.amount = amount;
        this.extendInfo = extendInfo;
        this.productName = productName;
    }

    public TheeOrder serverId(String serverId) { this.serverId = serverId; return this; }
    public TheeOrder serverName(String serverName) { this.serverName = serverName; return this; }
    public TheeOrder roleId(String roleId) { this.roleId = roleId; return this; }
    public TheeOrder roleName(String roleName) { this.roleName = roleName; return this; }
    public TheeOrder roleLevel(String roleLevel) { this.roleLevel = roleLevel; return this; }

    @Override
    public String toString() {
        return "amount=" + amount + ",extendInfo=" + extendInfo + ",productName=" + productName + ",serverId=" + serverId
                + ",serverName=" + serverName + ",roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel;
    }
}
