package br.com.torvivio.android.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import java.io.IOException
import java.util.UUID

/**
 * Impressora ESC/POS pareada, pelo adaptador Bluetooth padrão.
 */
@SuppressLint("MissingPermission")
class BluetoothPrinterManager {

    /** The paired devices, or null when the device has no Bluetooth adapter. */
    fun pairedDevices(): List<BluetoothDevice>? =
        BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList()

    /** Sends the bytes to the printer at this address over RFCOMM (Serial Port Profile). */
    fun print(address: String, bytes: ByteArray) {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: throw IOException("Bluetooth indisponível")
        val socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID)
        try {
            socket.connect()
            socket.outputStream.write(bytes)
            socket.outputStream.flush()
        } finally {
            try {
                socket.close()
            } catch (ignored: IOException) {
            }
        }
    }

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
