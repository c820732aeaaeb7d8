// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): details of an available
// update, handed to the update listener when a newer version is published. The app reads none.
package com.umeng.update;

public class UpdateResponse {
}
