/*
 * Holds the single shared snapshot of control state that the serial protocol formatters read when
 * they build an output frame. It keeps four stick channels that start centred, plus integer levels
 * and many boolean mode and command flags. Callers set fields through the setters, and dataFormat
 * or dataFormatNormal later read them to pack bits. Only the camera up and down accessors are
 * synchronized, so other fields written on one thread and read on another have no locking here.
 * Some fields have two accessor pairs, so both names change the same value.
 */
package com.util.serial;

/**
 * 保存串口协议数据
 *
 */
public class SerialOutputData {

	/**
	 * Created eagerly when the class loads, so getInstance never builds anything lazily;
	 * getInstance and getmSerialOutputData both return whatever this field currently holds.
	 */
	private static SerialOutputData mSerialOutputData = new SerialOutputData();

	/**舵量中心值**/
	private final int RUDDER_MIDDLE = 1<<7;
	
	/**
	 * Each channel starts at RUDDER_MIDDLE, 1<<7 = 128, the midpoint of the 0-255 range the
	 * formatters write; cast to byte, 128 becomes 0x80 on the wire.
	 */
	private int ailevalue = RUDDER_MIDDLE;
	private int elevvalue = RUDDER_MIDDLE;
	/**
	 * Throttle also starts at the centre value 128, not at zero, like the other three channels.
	 */
	private int throvalue = RUDDER_MIDDLE;
	private int rudovalue = RUDDER_MIDDLE;
	/**系数调整***/
	private int Leavl = 0x00;
	/**PID调整**/
	private int LLeavl = 0x00;
	/**定高调整**/
	private int Vertical = 0x00;
	
	/**GX协议，启动飞控**/
	private boolean GXStart = false;
	/**GX协议，加载副翼**/
	private boolean GXLoading = false;
	/**GX协议，紧急停机**/
	private boolean GXEmergencyStop = false;
	/**是否弯道飞行**/
	private boolean ADFlag = false;
	/**是否校准**/
	private boolean CalibrationFlag = false;
	/**是否翻斤斗**/
	private boolean Turnaround360Enable = false;

	/**翻斤斗旋风四滚标志位**/
	private boolean rollFlag[] = {false,false,false,false};

	/**云台上旋flag**/
	private boolean cameraUpFlag = false;
	
	/**云台下旋flag**/
	private boolean cameraDownFlag = false;
	
	/*遥控范围*/
	private ControlParameterRange mControlParameterRange = ControlParameterRange.THIRTY;
	
	/**解锁,停机 zeroThrovalueFlag = true***/
	private boolean zeroThrovalueFlag;
	
	/**照明**/
	private boolean lightenFlag = false;
	
	/**起飞降落 **/
	private boolean flyFlag = false;

	/**起飞高度1 m,2m,3m **/
	private boolean takeOff1M;
	/**
	 * The three take-off height flags are independent booleans, and nothing here stops more than
	 * one being true at once.
	 */
	private boolean takeOff2M;
	private boolean takeOff3M;

	/**定高 **/
	private boolean highFlag = false;

	/**双桨**/
	private boolean autodyne;
	/**开始游戏 **/
	private boolean startGame = false;
	/**暂停游戏 **/
	private boolean stopGame = false;
	/***命中**/
	private boolean correctGame = false;
	/***未命中**/
	private boolean mistakeGame = false;
	/**结束游戏 **/
	private boolean endGame  = false;
	/**1V4***/
	private boolean oneGame = false;
	/**2V3***/
	private boolean twoGame = false;
	/**3V3***/
	private boolean threeGame = false;
	/**定高**/
	private boolean setHigh = false;
	/**弹跳**/
	private boolean bounces = false;
	/**遥控模式0指挥模式，1AR模式，2赛车模式,3:腾空赛车*/
	private int actionType;
	/**拍照**/
	private boolean takePhoto;
	/**录像**/
	private boolean record;
	
	/***飞机移动速度***/
	private int speedLevel = 0x00;//默认

	/**********************EV3数据************************/
	/**前进G**/
	private boolean glissadeForward = false;
	/**后退G**/
	private boolean glissadeBackwards = false;
	/**左移G**/
	private boolean glissadeLeft = false;
	/**右移G**/
	private boolean glissadeRight = false;
	/**前进W**/
	private boolean walkForward = false;
	/**后退W**/
	private boolean walkBackwards = false;
	/**左移W**/
	private boolean walkLeft = false;
	/**右移W**/
	private boolean walkRight = false;
	/**头部上抬**/
	private boolean headUp = false;
	/**头部下俯**/
	private boolean headDown = false;
	/**左手上升**/
	private boolean leftArmUp = false;
	/**左手下降**/
	private boolean leftArmDown = false;
	/**右手上升**/
	private boolean rightArmUp = false;
	/**右手下降**/
	private boolean rightArmDown = false;
	/**滑步模式**/
	private boolean glissadeMode = false;
	/**射击**/
	private boolean shoot = false;
	/**红外**/
	private boolean ir = false;
	

	/**GPS定位**/
	private boolean gpsMode;
	/**地磁校准**/
	private boolean geomagnetismCalibrate;
	/**起飞锁定**/
	private boolean lockTakeOff;
	/**智能跟踪**/
	private boolean followMode;
	/**环绕模式**/
	private boolean circleFlyMode;
	/**指向飞行**/
	private boolean pointFlyMode;
	/**水平舵机映射，0; 1:右转; 2:左转;**/
	private int ptzHorizontal;
	/**垂直舵机映射，0; 1:俯视; 2:仰视;**/
	private int ptzVertical;
	/**自定义功能，舵机开关**/
	private boolean isRudderOn;
	/**飞机自检并生成日志*/
	private boolean deviceTest;

	/**
	 * Private, so the static field initialiser is the only place in this class that creates an
	 * instance.
	 */
	private SerialOutputData() {
	}

	/**
	 * Returns the current static instance; after setmSerialOutputData replaces it, later calls
	 * return the replacement, while callers that kept the old reference still hold the old object.
	 */
	public static SerialOutputData getInstance() {
		return mSerialOutputData;
	}

	/**
	 * No range is enforced; the value is returned exactly as last set, 0x00 by default.
	 */
	public int getSpeedLevel() {
		return this.speedLevel;
	}

	/***设置飞机速度**/
	public void setSpeedLevel(int speedLevel) {
		this.speedLevel = speedLevel;
	}

	public boolean isTakeOff1M() {
		return takeOff1M;
	}

	public void setTakeOff1M(boolean takeOff1M) {
		this.takeOff1M = takeOff1M;
	}

	public boolean isTakeOff2M() {
		return takeOff2M;
	}

	public void setTakeOff2M(boolean takeOff2M) {
		this.takeOff2M = takeOff2M;
	}

	public boolean isTakeOff3M() {
		return takeOff3M;
	}

	public void setTakeOff3M(boolean takeOff3M) {
		this.takeOff3M = takeOff3M;
	}

	/**
	 * Stored as a raw int with no check against the mode numbers 0 to 3 listed on the field.
	 */
	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}



	public static SerialOutputData getmSerialOutputData() {
		return mSerialOutputData;
	}

	/**
	 * Replaces the shared instance for every later getInstance call; passing null makes
	 * getInstance return null from then on.
	 */
	public static void setmSerialOutputData(SerialOutputData mSerialOutputData) {
		SerialOutputData.mSerialOutputData = mSerialOutputData;
	}

	public boolean isGlissadeForward() {
		return glissadeForward;
	}

	public void setGlissadeForward(boolean glissadeForward) {
		this.glissadeForward = glissadeForward;
	}

	public boolean isGlissadeBackwards() {
		return glissadeBackwards;
	}

	public void setGlissadeBackwards(boolean glissadeBackwards) {
		this.glissadeBackwards = glissadeBackwards;
	}

	public boolean isGlissadeLeft() {
		return glissadeLeft;
	}

	public void setGlissadeLeft(boolean glissadeLeft) {
		this.glissadeLeft = glissadeLeft;
	}

	public boolean isGlissadeRight() {
		return glissadeRight;
	}

	public void setGlissadeRight(boolean glissadeRight) {
		this.glissadeRight = glissadeRight;
	}

	public boolean isWalkForward() {
		return walkForward;
	}

	public void setWalkForward(boolean walkForward) {
		this.walkForward = walkForward;
	}

	public boolean isWalkBackwards() {
		return walkBackwards;
	}

	public void setWalkBackwards(boolean walkBackwards) {
		this.walkBackwards = walkBackwards;
	}

	public boolean isWalkLeft() {
		return walkLeft;
	}

	public void setWalkLeft(boolean walkLeft) {
		this.walkLeft = walkLeft;
	}

	public boolean isWalkRight() {
		return walkRight;
	}

	public void setWalkRight(boolean walkRight) {
		this.walkRight = walkRight;
	}

	public boolean isHeadUp() {
		return headUp;
	}

	public void setHeadUp(boolean headUp) {
		this.headUp = headUp;
	}

	public boolean isHeadDown() {
		return headDown;
	}

	public void setHeadDown(boolean headDown) {
		this.headDown = headDown;
	}

	public boolean isLeftArmUp() {
		return leftArmUp;
	}

	public void setLeftArmUp(boolean leftArmUp) {
		this.leftArmUp = leftArmUp;
	}

	public boolean isLeftArmDown() {
		return leftArmDown;
	}

	public void setLeftArmDown(boolean leftArmDown) {
		this.leftArmDown = leftArmDown;
	}

	public boolean isRightArmUp() {
		return rightArmUp;
	}

	public void setRightArmUp(boolean rightArmUp) {
		this.rightArmUp = rightArmUp;
	}

	public boolean isRightArmDown() {
		return rightArmDown;
	}

	public void setRightArmDown(boolean rightArmDown) {
		this.rightArmDown = rightArmDown;
	}

	public boolean isGlissadeMode() {
		return glissadeMode;
	}

	public void setGlissadeMode(boolean glissadeMode) {
		this.glissadeMode = glissadeMode;
	}

	public boolean isShoot() {
		return shoot;
	}

	public void setShoot(boolean shoot) {
		this.shoot = shoot;
	}

	/**
	 * The setters store ints without clamping, and the formatters cast each one to byte, so only
	 * the low 8 bits are sent; for example, 300 goes out as 300 - 256 = 44.
	 */
	public int getAilevalue() {
		return ailevalue;
	}

	public void setAilevalue(int ailevalue) {
		this.ailevalue = ailevalue;
	}

	public int getElevvalue() {
		return elevvalue;
	}

	public void setElevvalue(int elevvalue) {
		this.elevvalue = elevvalue;
	}

	public int getThrovalue() {
		return throvalue;
	}

	public void setThrovalue(int throvalue) {
		this.throvalue = throvalue;
	}

	public int getRudovalue() {
		return rudovalue;
	}

	public void setRudovalue(int rudovalue) {
		this.rudovalue = rudovalue;
	}

	/**
	 * Leavl, LLeavl and Vertical are stored and returned here, but neither formatter in this
	 * package reads them.
	 */
	public int getLeavl() {
		return Leavl;
	}

	public void setLeavl(int leavl) {
		Leavl = leavl;
	}

	public int getLLeavl() {
		return LLeavl;
	}

	public void setLLeavl(int lLeavl) {
		LLeavl = lLeavl;
	}

	public int getVertical() {
		return Vertical;
	}

	public void setVertical(int vertical) {
		Vertical = vertical;
	}

	public boolean isGXStart() {
		return GXStart;
	}

	public void setGXStart(boolean gXStart) {
		GXStart = gXStart;
	}

	public boolean isGXLoading() {
		return GXLoading;
	}

	public void setGXLoading(boolean gXLoading) {
		GXLoading = gXLoading;
	}

	public boolean isGXEmergencyStop() {
		return GXEmergencyStop;
	}

	public void setGXEmergencyStop(boolean gXEmergencyStop) {
		GXEmergencyStop = gXEmergencyStop;
	}

	/**
	 * In the 13-byte frame this flag sets bit 5 of byte 8; in the 8-byte frame it sets bit 4 of
	 * the flags byte.
	 */
	public boolean isADFlag() {
		return ADFlag;
	}

	public void setADFlag(boolean aDFlag) {
		ADFlag = aDFlag;
	}

	public boolean isCalibrationFlag() {
		return CalibrationFlag;
	}

	public void setCalibrationFlag(boolean calibrationFlag) {
		CalibrationFlag = calibrationFlag;
	}

	/**
	 * Only dataFormatNormal reads this flag, where it sets the same bit 3 as any roll flag.
	 */
	public boolean isTurnaround360Enable() {
		return Turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean turnaround360Enable) {
		Turnaround360Enable = turnaround360Enable;
	}

	/**
	 * Returns the live array itself, so writing its elements changes the shared state directly;
	 * both formatters read indices 0 to 3, so the array must hold at least four entries.
	 */
	public boolean[] getRollFlag(){
		return rollFlag;
	}

	/**
	 * Keeps the given array reference as is; an array shorter than four entries, or null, makes
	 * the formatters throw when they read the roll flags.
	 */
	public void setRollFlag(boolean rollFlag[]){
		this.rollFlag = rollFlag;
	}

	/**
	 * These two camera flags are the only fields whose accessors lock on the instance; the lock
	 * keeps each read and write ordered but does not cover the other fields.
	 */
	public synchronized boolean isCameraUpFlag() {
		return cameraUpFlag;
	}

	public synchronized void setCameraUpFlag(boolean cameraUpFlag) {
		this.cameraUpFlag = cameraUpFlag;
	}

	public synchronized boolean isCameraDownFlag() {
		return cameraDownFlag;
	}

	public synchronized void setCameraDownFlag(boolean cameraDownFlag) {
		this.cameraDownFlag = cameraDownFlag;
	}

	/**
	 * dataFormat sets bit 4 of byte 8 only when this equals HUNDRED; every other range leaves that
	 * bit clear.
	 */
	public ControlParameterRange getmControlParameterRange() {
		return mControlParameterRange;
	}

	public void setmControlParameterRange(
			ControlParameterRange mControlParameterRange) {
		this.mControlParameterRange = mControlParameterRange;
	}

	public boolean isZeroThrovalueFlag() {
		return zeroThrovalueFlag;
	}

	public void setZeroThrovalueFlag(boolean zeroThrovalueFlag) {
		this.zeroThrovalueFlag = zeroThrovalueFlag;
	}

	public boolean isLightenFlag() {
		return lightenFlag;
	}

	public void setLightenFlag(boolean lightenFlag) {
		this.lightenFlag = lightenFlag;
	}

	/**
	 * In the 13-byte frame this flag sets bit 5 of byte 9.
	 */
	public boolean isFlyFlag() {
		return flyFlag;
	}

	public void setFlyFlag(boolean flyFlag) {
		this.flyFlag = flyFlag;
	}

	public boolean isHighFlag() {
		return highFlag;
	}

	public void setHighFlag(boolean highFlag) {
		this.highFlag = highFlag;
	}

	/**
	 * Reads the same takePhoto field as isTakePhoto, so both names always agree.
	 */
	public boolean isTakePhotoFlag() {
		return takePhoto;
	}

	public void setTakePhotoFlag(boolean takePhoto) {
		this.takePhoto = takePhoto;
	}

	/**
	 * Reads the same record field as isRecord; dataFormat reads it through isRecord.
	 */
	public boolean isRecordFlag() {
		return record;
	}

	public void setRecordFlag(boolean record) {
		this.record = record;
	}

	public boolean isAutodyne() {
		return autodyne;
	}

	public void setAutodyne(boolean autodyne) {
		this.autodyne = autodyne;
	}

	public boolean isStartGame() {
		return startGame;
	}

	public void setStartGame(boolean startGame) {
		this.startGame = startGame;
	}

	public boolean isStopGame() {
		return stopGame;
	}

	public void setStopGame(boolean stopGame) {
		this.stopGame = stopGame;
	}

	public boolean isEndGame() {
		return endGame;
	}

	public void setEndGame(boolean endGame) {
		this.endGame = endGame;
	}

	/**
	 * isIR and setIR share the ir field with isIr and setIr.
	 */
	public boolean isIR() {
		return ir;
	}

	public void setIR(boolean ir) {
		this.ir = ir;
	}

	public boolean isCorrectGame() {
		return correctGame;
	}

	public void setCorrectGame(boolean correctGame) {
		this.correctGame = correctGame;
	}

	public boolean isMistakeGame() {
		return mistakeGame;
	}

	public void setMistakeGame(boolean mistakeGame) {
		this.mistakeGame = mistakeGame;
	}

	public boolean isBounces() {
		return bounces;
	}

	public void setBounces(boolean bounces) {
		this.bounces = bounces;
	}

	public boolean isOneGame() {
		return oneGame;
	}

	public void setOneGame(boolean oneGame) {
		this.oneGame = oneGame;
	}

	public boolean isTwoGame() {
		return twoGame;
	}

	public void setTwoGame(boolean twoGame) {
		this.twoGame = twoGame;
	}

	public boolean isThreeGame() {
		return threeGame;
	}

	public void setThreeGame(boolean threeGame) {
		this.threeGame = threeGame;
	}

	public boolean isSetHigh() {
		return setHigh;
	}

	public void setSetHigh(boolean setHigh) {
		this.setHigh = setHigh;
	}

	/**
	 * dataFormat reads the photo flag through this accessor and sets bit 2 of byte 10 when it is
	 * true.
	 */
	public boolean isTakePhoto() {
		return takePhoto;
	}

	public void setTakePhoto(boolean takePhoto) {
		this.takePhoto = takePhoto;
	}

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}

	public boolean isIr() {
		return ir;
	}

	public void setIr(boolean ir) {
		this.ir = ir;
	}

	/**
	 * Sets bit 7 of byte 8 in the 13-byte frame; the 8-byte frame does not read it.
	 */
	public boolean isGpsMode() {
		return gpsMode;
	}

	public void setGpsMode(boolean gpsMode) {
		this.gpsMode = gpsMode;
	}

	/**
	 * Sets bit 1 of byte 9 in the 13-byte frame.
	 */
	public boolean isGeomagnetismCalibrate() {
		return geomagnetismCalibrate;
	}

	public void setGeomagnetismCalibrate(boolean geomagnetismCalibrate) {
		this.geomagnetismCalibrate = geomagnetismCalibrate;
	}

	public boolean isLockTakeOff() {
		return lockTakeOff;
	}

	public void setLockTakeOff(boolean lockTakeOff) {
		this.lockTakeOff = lockTakeOff;
	}

	/**
	 * Sets bit 7 of byte 9 in the 13-byte frame.
	 */
	public boolean isFollowMode() {
		return followMode;
	}

	public void setFollowMode(boolean followMode) {
		this.followMode = followMode;
	}

	public boolean isCircleFlyMode() {
		return circleFlyMode;
	}

	public void setCircleFlyMode(boolean circleFlyMode) {
		this.circleFlyMode = circleFlyMode;
	}

	public boolean isPointFlyMode() {
		return pointFlyMode;
	}

	public void setPointFlyMode(boolean pointFlyMode) {
		this.pointFlyMode = pointFlyMode;
	}

	/**
	 * dataFormat maps 1 to bit 4 and 2 to bit 5 of byte 10; any other value, including 0, sets
	 * neither bit.
	 */
	public int getPtzHorizontal() {
		return ptzHorizontal;
	}

	public void setPtzHorizontal(int ptzHorizontal) {
		this.ptzHorizontal = ptzHorizontal;
	}

	/**
	 * dataFormat maps 1 to bit 6 and 2 to bit 7 of byte 10; other values set neither bit.
	 */
	public int getPtzVertical() {
		return ptzVertical;
	}

	public void setPtzVertical(int ptzVertical) {
		this.ptzVertical = ptzVertical;
	}

	/**
	 * Returns the fixed centre value 128 that each channel starts from.
	 */
	public int getRUDDER_MIDDLE() {
		return RUDDER_MIDDLE;
	}

	/**
	 * dataFormat sets bit 0 of byte 11 when this is true.
	 */
	public boolean isRudderOn() {
		return isRudderOn;
	}

	public void setRudderOn(boolean isRudderOn) {
		this.isRudderOn = isRudderOn;
	}

	public boolean isDeviceTest() {
		return deviceTest;
	}

	/**
	 * dataFormat sets bit 1 of byte 11 when this is true; these two are the only bits it sets in
	 * byte 11.
	 */
	public void setDeviceTest(boolean deviceTest) {
		this.deviceTest = deviceTest;
	}
}
