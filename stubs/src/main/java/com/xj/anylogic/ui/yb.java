/*
 * Stand-in for the modelling tool's hidden string table. Each field holds its own name as a
 * neutral value (the two format patterns, i and B, add one %s per argument); the real texts are
 * not reproduced here.
 */
package com.xj.anylogic.ui;

public class yb {
	public static final String B = "B %s %s"; //$NON-NLS-1$
	public static final String C = "C"; //$NON-NLS-1$
	public static final String F = "F"; //$NON-NLS-1$
	public static final String G = "G"; //$NON-NLS-1$
	public static final String H = "H"; //$NON-NLS-1$
	public static final String I = "I"; //$NON-NLS-1$
	public static final String J = "J"; //$NON-NLS-1$
	public static final String K = "K"; //$NON-NLS-1$
	public static final String L = "L"; //$NON-NLS-1$
	public static final String M = "M"; //$NON-NLS-1$
	public static final String N = "N"; //$NON-NLS-1$
	public static final String O = "O"; //$NON-NLS-1$
	public static final String P = "P"; //$NON-NLS-1$
	public static final String Q = "Q"; //$NON-NLS-1$
	public static final String R = "R"; //$NON-NLS-1$
	public static final String S = "S"; //$NON-NLS-1$
	public static final String V = "V"; //$NON-NLS-1$
	public static final String X = "X"; //$NON-NLS-1$
	public static final String Y = "Y"; //$NON-NLS-1$
	public static final String Z = "Z"; //$NON-NLS-1$
	public static final String a = "a"; //$NON-NLS-1$
	public static final String ab = "ab"; //$NON-NLS-1$
	public static final String ac = "ac"; //$NON-NLS-1$
	public static final String ad = "ad"; //$NON-NLS-1$
	public static final String b = "b"; //$NON-NLS-1$
	public static final String c = "c"; //$NON-NLS-1$
	public static final String f = "f"; //$NON-NLS-1$
	public static final String g = "g"; //$NON-NLS-1$
	public static final String h = "h"; //$NON-NLS-1$
	public static final String i = "i %s %s"; //$NON-NLS-1$
	public static final String j = "j"; //$NON-NLS-1$
	public static final String k = "k"; //$NON-NLS-1$
	public static final String l = "l"; //$NON-NLS-1$
	public static final String r = "r"; //$NON-NLS-1$
	public static final String s = "s"; //$NON-NLS-1$
	public static final String t = "t"; //$NON-NLS-1$
	public static final String w = "w"; //$NON-NLS-1$
	public static final String z = "z"; //$NON-NLS-1$
}
