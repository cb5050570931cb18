/*
 * Holds the media server base address and endpoint URLs built from it; the private constructor
 * blocks instances.
 */
package com.alviro.circleFriends.model;

public class Content {

	public static final String SERVER_URL="http://media.example:8086/app/";
	
	public static final String ADD_PICTURE_TO_FAVOUR = SERVER_URL + "album/insertPictureToAlbum";
	
	public static final String ALBUM_LIST = SERVER_URL + "album/AlbumList";
	
	
	private Content(){}
	
}
