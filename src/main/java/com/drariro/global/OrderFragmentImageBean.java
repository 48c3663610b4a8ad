/*
 * Parsed form of a park type's hire-method list: each entry carries an id, a method caption and a
 * picture whose url locates its image.
 */
package com.drariro.global;

import java.util.List;

/**
 * A park type's hire methods as drariro_get_hire_method gives them.
 */
public class OrderFragmentImageBean {
	private List<ResultEntity> result;

	public List<ResultEntity> getResult() {
		return result;
	}

	public static class ResultEntity {
		private String objectId;
		private String method;
		private PictureEntity picture;

		public String getObjectId() {
			return objectId;
		}

		public String getMethod() {
			return method;
		}

		public PictureEntity getPicture() {
			return picture;
		}
	}

	public static class PictureEntity {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
