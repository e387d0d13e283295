// Stand-in for Tencent YSDK's relation result, written from its callers in this project.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
