package com.galridor.model;

/**
 * One line of a quick setup file under assets/fastconfig, five fields split by ';':
 * 
 * name;datum;ellipsoid;degrees,minutes,seconds;zone
 * 
 * datum is "name,dx,dy,dz,wx,wy,wz,m" (dx dy dz in metres, wx wy wz in arc-seconds, m in ppm);
 * two or more datums split by '|' leave the choice to the user. ellipsoid is "name,a,f" (f is the
 * inverse flattening). The angle is the central meridian. zone is "3", "6" or the scale factor
 * itself. Example:
 * 
 * Ha Noi;VN-2000,-191.90441429,-39.30318279,-111.45032835,-0.00928836,0.01975479,-0.00427372,0.252906278;WGS-84,6378137,298.257223563;105,0,0;3
 * 
 * Blank lines and lines starting with '#' are skipped by FileUtil.readConfigFile.
 */
public class ConfigLine {
	
	private String line;
	
	public ConfigLine(String line) {
		this.line = line;
	}
	
	public String getName() {
		return line.split(";")[0];
	}
	
	public String getLine() {
		return line;
	}
}
