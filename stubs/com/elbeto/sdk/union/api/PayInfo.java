// Stand-in for the union SDK host (not rebuilt): the order that a game asks to pay.
package com.elbeto.sdk.union.api;

public class PayInfo {
    private String serverPayData, productName, roleLevel, serverId, serverName, roleId, roleName;
    private int buyNum;

    public String getServerPayData() { return serverPayData; }
    public void setServerPayData(String serverPayData) { this.serverPayData = serverPayData; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getBuyNum() { return buyNum; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
