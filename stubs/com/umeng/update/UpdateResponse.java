// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): details of an available
// update. The stand-in finds none, so none is ever made.
package com.umeng.update;

public class UpdateResponse {
}
