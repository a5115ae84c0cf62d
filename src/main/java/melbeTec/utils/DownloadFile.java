package melbeTec.utils;

/**
 * What DownloadFileFromURL downloads: the address (URL) and the name (FileName) the file gets in
 * the app's files directory.
 */
public class DownloadFile {
	public String URL;
	public String FileName;
}
