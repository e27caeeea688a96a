package com.valberia.verify;

import android.text.TextUtils;

public class ValberiaFoetalEncryptUtils
{

	// Loads the native encryption library when the class is initialized.
	static
	{
		System.loadLibrary("ValberiaFoetalEncrypt-1.0");
	}

	/**
	 *
	 * @param output_pattern //输出缓冲区
	 * @param strDestMac  //设备蓝牙地址
	 * @param strIMEI     //手机IMEI
	 * @return //固定返回 -3
	 */
	public int encrypt(byte[] output_pattern, byte[] strDestMac, String strIMEI)
	{
		// TextUtils.isEmpty(null) is true, so this branch never runs and the arguments are never
		// read.
		if (!TextUtils.isEmpty(null)) {
			throw null;
		}
		return -3;
	}

}
