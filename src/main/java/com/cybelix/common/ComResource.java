/*
 * Names the numeric IDs of device resources and records in resSizeMap how many bytes each value
 * takes. ComFun.convertResourceData looks a resource up in this map to size the byte array it
 * builds for a value, so each ID written that way needs an entry here; an ID missing from the map
 * yields null from the lookup. Every size in the map is 1, 2, 4 or 16 bytes, and no ID is entered
 * twice.
 */
package com.cybelix.common;

import java.util.HashMap;

/***
 * Resource ID
 */
@SuppressWarnings("serial")
public class ComResource {

	/***
	 * 车型
	 */
	public static final int RESOURCE_ID_CAR_KIND = 0x0D5D; // 3421
	
	/***
	 * 行车记录仪连接状态
	 */
	public static final int RESOURCE_ID_DRS_STS_COMSTS = 0x701D; // 28701
	
	/***
	 * 行车记录仪有无
	 */
	public static final int RESOURCE_ID_SYS_SET_INS_DRS = 0x100C; // 4108
	
	/***
	 * 时区
	 */
	public static final int RESOURCE_ID_TIME_ZONE = 0x36B3; // 14003
	
	/***
	 * 配送状态
	 */
	public static final int RESOURCE_ID_PWD_USR_DELIVERY_STS = 0x0f54; // 3924
	
	/***
	 * 装着有无
	 */
	public static final int RESOURCE_ID_SYS_SET_INS_MNT = 0x1022; // 4130
	
	/***
	 * 传输脉冲计数器
	 */
	
	public static final int RESOURCE_ID_TRF_STS_EXT_PULSE = 0x1e83; // 7811
	
	/***
	 * ETC选择或者用户输入
	 */
	public static final int RESOURCE_ID_ETC_SET_GATE = 0x2afa; // 11002
	
	/***
	 * ETC坐标间隔
	 */
	
	public static final int RESOURCE_ID_TIME_CHART_EXT = 0x1b68; // 7016
	
	/***
	 * 密码
	 */
	public static final int RESOURCE_ID_PWD_FIRM_INF4_CRT_TIME = 0x0C00; // 3072

	/***
	 * 密码
	 */
	public static final int RESOURCE_ID_PWD_FIRM_INF7_CRT_TIME = 0x0C1E; // 3102

	/***
	 * 密码
	 */
	public static final int RESOURCE_ID_PWD_FIRM_INF8_CRT_TIME = 0x0C28; // 3112
	
	/***
	 * 速度计数器
	 */
	public static final int RESOURCE_ID_1001 = 0x03E9;
	/***
	 * 发动机计数器
	 */
    public static final int RESOURCE_ID_1009 = 0x03F1;
	/***
	 * 距离增量
	 */
	public static final int RESOURCE_ID_1005 = 0x03ED;// 1005
	/***
	 * 状态位1
	 */
	public static final int RESOURCE_ID_1010 = 0x03F2;// 1010
	
	/***
	 * 积累脉冲寄存器累积速度滤波频率[Pulse] 
	 */
	public static final int RESOURCE_ID_3050 = 0x0bea;
	
	/***
	 * 积累脉冲寄存器累积制动频率[Pulse]
	 */
	public static final int RESOURCE_ID_3060 = 0x0BF4;
	
	/***
	 * 电池电压
	 */
	public static final int RESOURCE_ID_7507 = 0x1D53;
	
	/***
	 * 状态位2
	 */
	public static final int RESOURCE_ID_11019 = 0x2B0B; // 11019
	
	/***
	 * 速度计数器
	 */
	public static final int RESOURCE_ID_7500 = 0x1D4C;
	
	/***
	 * 积累距离, 单位km
	 */
	public static final int RESOURCE_ID_7598 = 0x1DAE; // 7598
	
	/***
	 * 电池电压
	 */
	public static final int RESOURCE_ID_11500 = 0x2CEC;
	
	/***
	 * GPS接收状态, bit0 有效值为1(接收) 无效值为0(接收不上)
	 */
	public static final int RESOURCE_ID_11543 = 0x2D17;
	
	/***
	 * 点火钥匙状态
	 */
	public static final int RESOURCE_ID_7596 = 0x1DAC; // 7596
	
	/***
	 * 分针
	 */
	public static final int RESOURCE_ID_4005 = 0x0FA5;
	
	/***
	 * bicar 速度计频率
	 */
	public static final int RESOURCE_ID_4501 = 0x1195; // 4501
	
	/***
	 * bicar 制动脚踏
	 */
	public static final int RESOURCE_ID_4502 = 0x1196; // 4502
	
	/***
	 * ETC1数据
	 */
	public static final int RESOURCE_ID_3205 = 0x0C85; // 3205
	
	/***
	 * 检测运行-速度计频率
	 */
	public static final int RESOURCE_ID_4507 = 0x119B; // 4507
	
	/***
	 * ETC1 csv
	 */
	public static final int RESOURCE_ID_44000 = 0xABE0; // 44000
	
	/***
	 * 判定1 用作显示"採取"或"消去"
	 */
	public static final int RESOURCE_ID_44608 = 0xAE40; // 44608
	
	/***
	 * 判定2 用作显示"採取"或"消去"
	 */
	public static final int RESOURCE_ID_44610 = 0xAE42; // 44610
	
	/***
	 * 4字节资源
	 */
	public static final int RESOURCE_ID_20041 = 0x4E49; // 20041
	
	/***
	 * 资源大小（字节数）
	 */
	public static final HashMap<Integer, Integer> resSizeMap = new HashMap<Integer, Integer>(){
		{
			
			// The map is filled by an instance initializer of an anonymous HashMap subclass; a
			// second put for the same key would silently replace the first size.
			put(ComResource.RESOURCE_ID_20041, 4);
			// For example, ComFun.convertResourceData(RESOURCE_ID_1001, v) finds 2 here and asks
			// HexUtil.intToBytes for a 2-byte array.
			put(ComResource.RESOURCE_ID_1001, 2);
			put(ComResource.RESOURCE_ID_1005, 1);
			put(ComResource.RESOURCE_ID_1009, 2);
			put(ComResource.RESOURCE_ID_1010, 1);
			// 判定1 用作显示"採取"或是"消去"
			put(ComResource.RESOURCE_ID_44608, 16);
			// 判定2 用作显示"採取"或是"消去"
			put(ComResource.RESOURCE_ID_44610, 16);
			// RESOURCE_ID_7500 carries the same label as RESOURCE_ID_1001 but is a separate ID
			// with a 4-byte value instead of 2.
			put(ComResource.RESOURCE_ID_7500, 4);
			put(ComResource.RESOURCE_ID_4507, 1);
			put(ComResource.RESOURCE_ID_7598, 4);
			put(ComResource.RESOURCE_ID_7596, 4);
			put(ComResource.RESOURCE_ID_11019, 1);
			put(ComResource.RESOURCE_ID_11500, 1);
			// RESOURCE_ID_7507 and RESOURCE_ID_11500 share a label and are both one byte.
			put(ComResource.RESOURCE_ID_7507, 1);
			put(ComResource.RESOURCE_ID_CAR_KIND, 1);
			put(ComResource.RESOURCE_ID_4005, 1);
			put(ComResource.RESOURCE_ID_3205, 4);
			put(ComResource.RESOURCE_ID_44000, 1);
			put(ComResource.RESOURCE_ID_11543, 1);
			put(ComResource.RESOURCE_ID_4501, 4);
			put(ComResource.RESOURCE_ID_4502, 1);
			put(ComResource.RESOURCE_ID_3050, 4);
			put(ComResource.RESOURCE_ID_3060, 4);
			// The time zone codes ComFun converts fit in one byte: 0 to 13 are hours east of GMT,
			// larger codes count west from 13, so 15 means GMT-2.
			put(ComResource.RESOURCE_ID_TIME_ZONE, 1);
			// ETC坐标间隔
			put(ComResource.RESOURCE_ID_TIME_CHART_EXT, 4);
			
			// ETC进入方式
			put(ComResource.RESOURCE_ID_ETC_SET_GATE, 1);

			// Four bytes, like the other counters and the three time values below.
			put(ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE, 4);
			
			// 密码
			put(ComResource.RESOURCE_ID_PWD_FIRM_INF8_CRT_TIME, 4);
			put(ComResource.RESOURCE_ID_PWD_FIRM_INF7_CRT_TIME, 4);
			put(ComResource.RESOURCE_ID_PWD_FIRM_INF4_CRT_TIME, 4);
			
			// 配送状态
			put(ComResource.RESOURCE_ID_PWD_USR_DELIVERY_STS, 1);
			// 行车记录仪有无
			put(ComResource.RESOURCE_ID_SYS_SET_INS_DRS, 1);
			// 行车记录仪连接状态
			put(ComResource.RESOURCE_ID_DRS_STS_COMSTS, 1);
			// 装着有无
			put(ComResource.RESOURCE_ID_SYS_SET_INS_MNT, 1);
		}
	};
}
