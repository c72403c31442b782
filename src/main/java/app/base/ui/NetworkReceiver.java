/*
 * Forwards each received broadcast to its activity without reading the intent's contents. It
 * passes the connected message id when NetworkUtils.isConnected() reports a connection, and the
 * notify message id otherwise.
 */
package app.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NetworkUtils;

import motion.photo.editor.R;

public class NetworkReceiver extends BroadcastReceiver {

  public final BaseActivity activity;

  public NetworkReceiver(BaseActivity activity) {
    this.activity=activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (NetworkUtils.isConnected())
      activity.onNetworkStatusChanged(R.string.msg_network_connected);
    else
      activity.onNetworkStatusChanged(R.string.msg_network_notify);
  }
}
