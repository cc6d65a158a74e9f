/*
 * Maps the announcement query's reply: the result fields inherited from NetResultBean plus data,
 * which nests announcementInfoDTO and, inside that, announcementImgDTO with one picture per
 * orientation. Every nested field starts as null, so a reader must check data, then the info DTO,
 * then the image DTO. toString turns the whole tree into JSON.
 */
package com.common.common.announcement.net;

import com.common.pay.NetResultBean;
import com.google.gson.Gson;

/**
 * The current announcement: its id, type (1 text, 2 picture), frequency (1 always, 2 once, 3 once
 * a day), title and text, and the picture for each screen orientation.
 */
public class AnnouncementGetInfoResponse extends NetResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serializes this object, including the inherited
        // fields and the nested data, so a log shows the reply as JSON.
        return new Gson().toJson(this);
    }

    public static class Data {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }
    }

    public static class AnnouncementInfoDTO {
        private int id;
        private int announcementType;
        private int announcementFrequencyType;
        private String title;
        private String content;
        private AnnouncementImgDTO announcementImgDTO;

        public int getId() {
            return id;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public int getAnnouncementFrequencyType() {
            return announcementFrequencyType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public AnnouncementImgDTO getAnnouncementImgDTO() {
            return announcementImgDTO;
        }
    }

    /**
     * Either picture can be null on its own, so a caller may need to check each orientation's
     * picture separately.
     */
    public static class AnnouncementImgDTO {
        private String verticalScreenPicture;
        private String horizontalScreenPicture;

        public String getVerticalScreenPicture() {
            return verticalScreenPicture;
        }

        public String getHorizontalScreenPicture() {
            return horizontalScreenPicture;
        }
    }
}
