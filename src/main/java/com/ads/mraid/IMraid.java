/*
 * Declares IMraid, which holds MRAID_AD_TYPE, an enum of nine ad-type codes.
 */
package com.ads.mraid;

interface IMraid {
	enum MRAID_AD_TYPE { MRW, MRA, MRCM, MRCC, MRIV, MRCE, MRFSV, MRAW, MRSP}
}
