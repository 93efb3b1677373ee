/*
 * Serializable data holder for an attachment's names, extension, URL, picture flag, sizes, type,
 * download state and image info, kept as public fields with no behaviour.
 */
package android.alibaba.support.attachment.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;

import java.io.Serializable;

/**
 * 附件的通用属性
 */
public class Attachment implements Serializable{

    /** 文件名 */
    public String            originalFileName;
    
    public String            oraginalFileName;

    /** 文件的后缀名 */
    public String            fileExt;

    /** 文件的URL */
    public String            fileUrl;

    /** 是附件还是图片 */
    public boolean           isPicture;

    /** 文件（图片）的大小 */
    public long              length;

    /** 附件类型 */
    public int               attachmentType;
    
    /**
     * 附件存储在服务器的文件名
     */
    public String            fileServerFileName;
    
    /** 文件大小和单位组合 */
    public String            sizeAndUnit;
    
    /** 文件大小 */
    public int                size;
    
    public long 		currentSize;
    
    /**
     * These download states start at 1, unlike AttachFileInfo's upload states, which start at 0;
     * attachStatus begins at STATE_NONE.
     */
    public static final int	STATE_NONE = 1;
	public static final int	STATE_LOADING = 2;
	public static final int	STATE_LOADED = 3;
	public static final int	STATE_CACHE = 4;
	
	/** 附件下载的状态 */
	public int    attachStatus = STATE_NONE;
    
    public ImageInfo imgInfo;
}
