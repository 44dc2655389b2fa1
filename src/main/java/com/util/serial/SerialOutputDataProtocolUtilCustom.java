/*
 * Encodes a SerialOutputData snapshot into one of two byte frames for the serial link. dataFormat
 * builds a 13-byte frame of fixed header bytes, four channel bytes, flag bitfields and an XOR
 * check byte. dataFormatNormal builds an 8-byte frame of header, channels, one flag byte, XOR
 * check and tail, with the roll flags overriding the aileron and elevator bytes.
 */
package com.util.serial;

public class SerialOutputDataProtocolUtilCustom extends SerialOutputDataProtocolUtil {

	/***********************航拍飞机STM32协议**************************************/
	public static byte[] dataFormat(SerialOutputData data) {
		int ailevalue = data.getAilevalue();
		int elevvalue = data.getElevvalue();
		int throvalue = data.getThrovalue();
		int rudovalue = data.getRudovalue();
		byte dataBit1 = 1<<5;
		boolean rollFlag[] = data.getRollFlag();
		/** 云台舵量 **/
		int ptzHorizontal = data.getPtzHorizontal();
		int ptzVertical = data.getPtzVertical();

		// A new zeroed array for each call, so each flag byte starts at 0 and the |= steps only
		// add bits.
		byte SBuf[] = new byte[13];

		SBuf[0] = 'h';//0x68; // 数据头;
		SBuf[1] = 0x01;
		SBuf[2] = 0x09;

		SBuf[3] = (byte) ailevalue; // 0-255,Aileron;
		SBuf[4] = (byte) elevvalue; // 0-255,Evevvtor;
		SBuf[5] = (byte) throvalue; // 0-255,Throttle;
		SBuf[6] = (byte) rudovalue; // 0-255,Rudder;

		SBuf[7] |= dataBit1;

		SBuf[7] |= 1<<11;

		SBuf[8] |= 1<<3;
		if(data.getmControlParameterRange() == ControlParameterRange.HUNDRED){
			/**百分比模式**/
			SBuf[8] |= 1<<4;
		}
		if(data.isADFlag()) {
			SBuf[8] |= 1<<5;
		}
		// 绕圈
		if(rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3]) {
			SBuf[8] |= 1<<6;
		}
		if (data.isGpsMode()){
			SBuf[8] |= 1<<7;
		}

		//校准设置
		if(data.isCalibrationFlag()) {
			SBuf[9] |= 1<<0;
		}

		if (data.isGeomagnetismCalibrate()){
			SBuf[9] |= 1<<1;
		}

		if (data.isLockTakeOff()){
			SBuf[9] |= 1<<2;
		}

		if(data.isGXStart()) {
			SBuf[9] |= 1<<3; // 启动副翼
		}

		if(data.isGXLoading()) {
			SBuf[9] |= 1<<4; //加载副翼代码
		}
		if(data.isFlyFlag()){
			SBuf[9] |= 1<<5;
		}

		if(data.isGXEmergencyStop()) {
			SBuf[9] |= 1<<6; //紧急停机代码
		}

		if (data.isFollowMode()){
			SBuf[9] |= 1<<7;
		}
		/**航拍飞机协议:bit0,环绕模式; bit1,指向飞行;**/
		if (data.isCircleFlyMode()){
			SBuf[10] |= 1<<0;
		}
		if (data.isPointFlyMode()){
			SBuf[10] |= 1<<1;
		}
		if (data.isTakePhoto()){
			SBuf[10] |= 1<<2;
		}
		if (data.isRecord()){
			SBuf[10] |= 1<<3;
		}
		/**水平舵机映射，0; 1:右转; 2:左转;**/
		if(ptzHorizontal == 1) {
			SBuf[10] |= 1<<4;
		}else if(ptzHorizontal == 2) {
			SBuf[10] |= 1<<5;
		}

		/**垂直舵机映射，0; 1:俯视; 2:仰视;**/
		if(ptzVertical == 1) {
			SBuf[10] |= 1<<6;
		}else if(ptzVertical == 2) {
			SBuf[10] |= 1<<7;
		}
		/**更多自定义功能**/
		if (data.isRudderOn()){
			SBuf[11] |= 1<<0;
		}
		/**系统自检**/
		if (data.isDeviceTest()){
			SBuf[11] |= 1<<1;
		}
		/**check byte**/
		SBuf[12] = SBuf[1]; // 校验输出
		// The check starts from byte 1 and XORs in bytes 2 to 11; the header byte 0 and the check
		// byte itself are left out.
		int len = SBuf.length -1;
		for (int i = 2; i < len; i++){
			SBuf[12] = (byte) ((SBuf[12]) ^ (SBuf[i]));
		}
		return SBuf;
	}
	
	/********************************************************************/
	public static byte[] dataFormatNormal(SerialOutputData data) {
		int ailevalue = data.getAilevalue();
		int elevvalue = data.getElevvalue();
		boolean rollFlag[] = data.getRollFlag();
		/**标志位:
		 * bit0:启动副翼；
		 * bit1:加载副翼；
		 * bit2:紧急停机；
		 * bit3:绕圈；
		 * bit4:弯道飞行；
		 * bit7:校准陀螺仪
		 * **/
		int flags = 0x0;
		byte SBuf[] = new byte[8];

		if(data.isGXStart()) { 
			flags |= 1<<0; // 启动副翼
		}
		if(data.isGXLoading()) {
			flags |= 1<<1; //加载副翼代码
		}
		if(data.isGXEmergencyStop()) {
			flags |= 1<<2; //紧急停机代码
		}
		// Unlike dataFormat, the 360 flag also raises this bit even when no roll flag is set.
		if(data.isTurnaround360Enable()||rollFlag[0] || rollFlag[1] || rollFlag[2] || rollFlag[3]) {
			flags |= 1<<3;
		}
		if(data.isADFlag()) {
			flags |= 1<<4;
		}
		if(data.isCalibrationFlag()) {
			flags |= 1<<7;  //校准设置
		}
		/** 翻跟头设置 **/
		if(rollFlag[0]) {
			ailevalue = 0x01;
		}
		// Later checks win: if rollFlag[0] and rollFlag[1] are both set, aileron ends at 0xFF; if
		// rollFlag[2] and rollFlag[3] are both set, elevator ends at 0x01.
		if(rollFlag[1]) {
			ailevalue = 0xFF;
		}
		if(rollFlag[2]) {
			elevvalue = 0xFF;
		}
		if(rollFlag[3]) {
			elevvalue = 0x01;
		}

		SBuf[0] = 0x66; 
		SBuf[1] = (byte)ailevalue;
		SBuf[2] = (byte)elevvalue;
		SBuf[3] = (byte)(data.getThrovalue() & 0xFF);
		SBuf[4] = (byte)(data.getRudovalue());
		SBuf[5] = (byte) (flags & 0xFF); // 标志
		// XOR of bytes 1 to 5 only, so neither the 0x66 header nor the 0x99 tail is included.
		SBuf[6] =(byte) ((SBuf[1]^SBuf[2]^SBuf[3]^SBuf[4]^SBuf[5])&0xFF );
		SBuf[7] = (byte) 0x99; // 数据尾；
		return SBuf;
	}
}
