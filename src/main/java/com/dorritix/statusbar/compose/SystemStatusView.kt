/*
 * Shows battery, time, network and Bluetooth status in Compose by hosting an inflated Android view
 * layout. SystemStatusProvider collects the view model's state and publishes it through a
 * composition local. The BoxScope overload reads that local, pins itself to the top center with a
 * top margin taken from resources, and hands off to the stateless overload. The stateless overload
 * builds one update lambda that writes text, drawables, content descriptions and tints into the
 * inflated views. The BoxScope overload must run inside SystemStatusProvider, since reading the
 * local without a provider throws.
 */
package com.dorritix.statusbar.compose

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.R
import com.dorritix.statusbar.SystemStatusUiState
import com.dorritix.statusbar.SystemStatusViewModel
import com.dorritix.statusbar.battery.BatteryLevel
import com.dorritix.statusbar.battery.BatteryState
import com.dorritix.statusbar.bluetooth.BluetoothState
import com.dorritix.statusbar.network.ConnectionType
import com.dorritix.statusbar.network.NetworkState
import com.dorritix.statusbar.network.wifiBars
import com.dorritix.statusbar.time.TimeState
import org.koin.compose.viewmodel.koinViewModel

/**
 * The default factory throws, so reading this local outside SystemStatusProvider fails at
 * composition time instead of showing an empty status.
 */
val LocalSystemStatusUiState = compositionLocalOf<SystemStatusUiState> {
    error("No SystemStatusUiState provided")
}

/**
 * Wraps content so that any SystemStatusView below it reads the same collected state without
 * taking the view model as a parameter.
 */
@Composable
public fun SystemStatusProvider(
    model: SystemStatusViewModel = koinViewModel(),
    content: @Composable () -> Unit,
) {
    // Collection is lifecycle-aware, so the flow is not collected while the owner is below the
    // started state; each new value recomposes the readers of the local.
    val systemStatusUiState by model.state.collectAsStateWithLifecycle()
    CompositionLocalProvider(
        LocalSystemStatusUiState provides systemStatusUiState,
    ) {
        content()
    }
}

/**
 * Convenience overload for use inside a Box; the caller's modifier is chained after the alignment
 * and padding, so any padding it adds stacks on the resource margin.
 */
@Composable
public fun BoxScope.SystemStatusView(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    val systemStatus = LocalSystemStatusUiState.current
    val resources = LocalResources.current
    val density = LocalDensity.current

    // getDimension returns pixels, so dividing by the density factor gives dp; for example 24 px
    // at density 2.0 becomes 12.dp.
    SystemStatusView(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .padding(top = (resources.getDimension(R.dimen.libs_status_bar_home_status_margin_top) / density.density).dp)
            .then(modifier),
        batteryState = systemStatus.battery,
        timeState = systemStatus.time,
        networkState = systemStatus.network,
        bluetoothState = systemStatus.bluetooth,
        color = color,
    )
}

/**
 * Stateless overload that takes every state explicitly, so it can be driven without the provider
 * or view model.
 */
@Composable
public fun SystemStatusView(
    modifier: Modifier,
    batteryState: BatteryState,
    timeState: TimeState,
    networkState: NetworkState,
    bluetoothState: BluetoothState,
    color: Color
) {
    // The lambda is recreated only when the color or one of the four states changes, so each new
    // lambda captures the current values that AndroidView applies.
    val updateView: (View) -> Unit = remember(
        color,
        batteryState,
        timeState,
        networkState,
        bluetoothState
    ) {
        { view ->
            val colorInt = color.toArgb()
            view.requireViewById<TextView>(R.id.batteryPercentage).apply {
                // Percentage is shown with a space before the sign, for example 42 becomes "42 %".
                text = "${batteryState.percentage} %"
                setTextColor(colorInt)
            }
            view.requireViewById<ImageView>(R.id.batteryIcon).apply {
                // Charging takes priority over the level, so a charging battery shows the charging
                // icon whatever its level.
                setImageResource(
                    if (batteryState.isCharging) R.drawable.libs_status_bar_ic_battery_charging
                    else when (batteryState.batteryLevel) {
                        BatteryLevel.FULL -> R.drawable.libs_status_bar_ic_battery_100
                        BatteryLevel.LEVEL_90 -> R.drawable.libs_status_bar_ic_battery_90
                        BatteryLevel.LEVEL_75 -> R.drawable.libs_status_bar_ic_battery_75
                        BatteryLevel.LEVEL_60 -> R.drawable.libs_status_bar_ic_battery_60
                        BatteryLevel.LEVEL_35 -> R.drawable.libs_status_bar_ic_battery_35
                        BatteryLevel.LEVEL_20 -> R.drawable.libs_status_bar_ic_battery_20
                        BatteryLevel.LEVEL_10 -> R.drawable.libs_status_bar_ic_battery_10
                        BatteryLevel.DEAD -> R.drawable.libs_status_bar_ic_battery_0
                    },
                )
                // The charging and non-charging strings both receive the percentage as their
                // format argument.
                contentDescription = context.getString(
                    if (batteryState.isCharging)
                        R.string.libs_status_bar_battery_charging_format
                    else R.string.libs_status_bar_battery_format,
                    batteryState.percentage,
                )
                // The two lists together cover the eight levels mapped above, so outside charging
                // the filter is set or cleared on every update; clearing removes a tint left on
                // the reused view by a higher level.
                when {
                    // tint charging icon
                    batteryState.isCharging -> {
                        setColorFilter(colorInt)
                    }

                    // tint icon for levels from 20% up
                    batteryState.batteryLevel in listOf(BatteryLevel.FULL, BatteryLevel.LEVEL_90, BatteryLevel.LEVEL_75, BatteryLevel.LEVEL_60, BatteryLevel.LEVEL_35, BatteryLevel.LEVEL_20) -> {
                        setColorFilter(colorInt)
                    }

                    // keep the drawable's own colors for the lowest levels
                    batteryState.batteryLevel in listOf(
                        BatteryLevel.LEVEL_10,
                        BatteryLevel.DEAD,
                    ) -> {
                        clearColorFilter()
                    }
                }
            }
            view.requireViewById<TextView>(R.id.time).apply {
                text = timeState.formattedTimeString
                setTextColor(colorInt)
            }
            // With internet, Wi-Fi strength 0 or 1 maps to one bar, 2 and 3 to their own icons,
            // and any other value, such as 4, to the off icon; without internet, Wi-Fi shows the
            // no-internet icon. Ethernet uses the same icon in both cases, and every other type
            // shows Wi-Fi off.
            view.requireViewById<ImageView>(R.id.wifiIcon).apply {
                setImageResource(
                    if (networkState.hasInternetConnection) {
                        when (networkState.connectionType) {
                            ConnectionType.ETHERNET -> R.drawable.libs_status_bar_ic_4g_connected
                            ConnectionType.WIFI -> when (networkState.wifiStrength) {
                                0, 1 -> R.drawable.libs_status_bar_ic_wifi_1
                                2 -> R.drawable.libs_status_bar_ic_wifi_2
                                3 -> R.drawable.libs_status_bar_ic_wifi_3
                                else -> R.drawable.libs_status_bar_ic_wifi_off
                            }

                            else -> R.drawable.libs_status_bar_ic_wifi_off
                        }
                    } else {
                        when (networkState.connectionType) {
                            ConnectionType.ETHERNET -> R.drawable.libs_status_bar_ic_4g_connected
                            ConnectionType.WIFI -> R.drawable.libs_status_bar_ic_wifi_connected_no_internet
                            else -> R.drawable.libs_status_bar_ic_wifi_off
                        }
                    }
                )
                // wifiBars is passed as the format argument in every branch; strings without a
                // placeholder ignore it. A connected Wi-Fi with null wifiBars is described as off
                // even though its icon may show bars.
                contentDescription = context.getString(
                    if (networkState.hasInternetConnection) {
                        when (networkState.connectionType) {
                            ConnectionType.ETHERNET -> R.string.libs_status_bar_ethernet_connected
                            ConnectionType.WIFI -> {
                                if (networkState.wifiBars != null) {
                                    R.string.libs_status_bar_wifi_signal_format
                                } else {
                                    R.string.libs_status_bar_wifi_off
                                }
                            }

                            else -> R.string.libs_status_bar_wifi_off
                        }
                    } else {
                        when (networkState.connectionType) {
                            ConnectionType.ETHERNET -> R.string.libs_status_bar_ethernet_connected
                            ConnectionType.WIFI -> R.string.libs_status_bar_wifi_no_internet
                            else -> R.string.libs_status_bar_wifi_off
                        }
                    },
                    networkState.wifiBars,
                )
                // The network icon is tinted in every case, unlike the low battery levels.
                setColorFilter(colorInt)
            }

            view.requireViewById<ImageView>(R.id.bluetoothIcon).apply {
                // Branch order sets priority: discovering beats connected, which beats plain
                // enabled. Enabled, discovering and connected together shows searching; disabled
                // shows off whatever the other flags say.
                when {
                    bluetoothState.isEnabled && bluetoothState.isDiscovering -> {
                        setImageResource(R.drawable.libs_status_bar_ic_bluetooth_searching)
                        contentDescription =
                            context.getString(R.string.libs_status_bar_bluetooth_searching)
                    }

                    bluetoothState.isEnabled && bluetoothState.isConnected -> {
                        setImageResource(R.drawable.libs_status_bar_ic_bluetooth_connected)
                        contentDescription =
                            context.getString(R.string.libs_status_bar_bluetooth_connected)
                    }

                    bluetoothState.isEnabled -> {
                        setImageResource(R.drawable.libs_status_bar_ic_bluetooth_on)
                        contentDescription = context.getString(R.string.libs_status_bar_bluetooth_on)
                    }

                    else -> {
                        setImageResource(R.drawable.libs_status_bar_ic_bluetooth_off)
                        contentDescription =
                            context.getString(R.string.libs_status_bar_bluetooth_off)
                    }
                }
                setColorFilter(colorInt)
            }
        }
    }

    // The factory inflates the layout once into a FrameLayout, and update then receives that
    // FrameLayout, which is why requireViewById finds the child views; it throws if an id is
    // missing from the layout.
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                // Passing this as the root attaches the inflated views directly to the
                // FrameLayout.
                View.inflate(context, R.layout.libs_status_bar_components, this)
            }
        },
        modifier = modifier,
        update = updateView,
    )
}
