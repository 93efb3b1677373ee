/*
 * Names the risk manager's local database tables and columns. Tables holds the table names, and
 * each column interface is bound to one of those names and to a schema version through _DB_TABLE.
 */
package android.alibaba.onetouch.riskmanager;

import android.nirvana.core.cache.annotation._DB_TABLE;
import android.provider.BaseColumns;

public class RiskManagerDatabaseConstants {
	public interface Tables {
		String _TASK_UPLOADING_STATUS = "_task_uploading_status";
		String _MEDIA_FILE_CAPTURE = "_media_file_capture";
		String _TASK_FACTORY_UPLOADING_STATUS = "_factory_task_uploading_status";
		String _GOODS_TASK = "_tb_goods_task";
		String _GOODS_NO_ORDER_TASK = "_tb_goods_no_order_task";
	}

	/**
	 * Extending BaseColumns adds the standard _ID and _COUNT names, and this is the only interface
	 * here that does.
	 */
	@_DB_TABLE(name = Tables._GOODS_NO_ORDER_TASK, version = 1)
	public interface GoodsNoOrderTaskColumns extends BaseColumns {
		String _TASK_MODIFY_TIME = "_task_modify_time";
		String _TASK_TEMPLATE_DATA = "_task_template_data";
	}

	@_DB_TABLE(name = Tables._GOODS_TASK, version = 1)
	public interface GoodsTaskColumns {
		/**
		 * Several interfaces reuse the same column strings, such as _task_id and
		 * _file_total_count, so a column name is unique only within its own table.
		 */
		String _TASK_ID = "_task_id";
		String _TASK_STATUS = "_task_status";
		String _FILE_TOTAL_COUNT = "_file_total_count";
		String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
		String _TASK_TEMPLATE_DATA = "_task_template_data";
	}


	/**
	 * This is the only table declared at version 2; every other table here is at version 1.
	 */
	@_DB_TABLE(name = Tables._TASK_UPLOADING_STATUS, version = 2)
	public interface TaskUploadingStatusColumns {
		String _TASK_ID = "_task_id";
		String _FILE_TOTAL_COUNT = "_file_total_count";
		String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
		/**
		 * _TEMPLATE_WITH_DATA, used here and in the factory table, is a different column from the
		 * _TASK_TEMPLATE_DATA used by the goods tables.
		 */
		String _TEMPLATE_WITH_DATA = "_template_with_data";
		String _HAS_BEEN_UPLOADED = "_has_been_uploaded";
		String _IS_TASK_ID_TASK_NUM = "_is_task_id_task_num";
	}

	/**
	 * 任务数据上传关联Task ID定义信息
	 */
	@_DB_TABLE(name = Tables._TASK_FACTORY_UPLOADING_STATUS, version = 1)
	public interface TaskFactoryUploadingStatusColumns {
		String _TASK_ID = "_task_id";
		String _FILE_TOTAL_COUNT = "_file_total_count";
		String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
		String _TEMPLATE_WITH_DATA = "_template_with_data";
		String _MEDIAS_IS_FINISHED = "_medias_is_finished";
		String _INFO_IS_FINISHED = "_info_is_finished";
	}

	/**
	 * 图片文件捕获信息
	 */
	@_DB_TABLE(name = Tables._MEDIA_FILE_CAPTURE, version = 1)
	public interface MediaFileCaptureColumns {
		String _TASK_ID = "_task_id";
		String _FILE_NAME = "_file_name";
		String _FILE_FIRST_FRAME_LOCAL_PATH = "_file_first_frame_local_path";
		String _FILE_FIRST_FRAME_NAME = "_file_first_frame_name";
		String _FILE_LOCAL_PATH = "_file_local_path";
		String _FILE_GPS = "_file_gps";
		String _FILE_TYPE = "_file_type";
		String _FILE_TIMESTAMP = "_file_timestamp";
		String _PRODUCT_NAME = "_product_name";
		String _FILE_ADDRESS = "_file_address";
		/**
		 * The constant name and its string differ: the upload status is stored in a column named
		 * _file_status.
		 */
		String _FILE_UPLOAD_STATUS = "_file_status";
	}
}
