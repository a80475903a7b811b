/*
 * Holds a list of audio recordings as Recommend entries, each built empty or copied from a
 * search-result audio or a book-detail audio. Both copying constructors take status from the
 * caller and read the current user id from the app preferences to set owner.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;
import java.util.List;

public class AudioAuthorsResult extends Result {

    public List<Recommend> audiolist;

    public static class Recommend implements Serializable{
        public String author;
        public int authenticate;
        public String image;
        public long time;
        public int playtimes;
        public int likes;
        public int islike = 0;
        public String url;
        public int id;
        public int owner;
        public int status = 0;


        public Recommend(){

        }

        /**
         * Fills from a search result, which has no likes or like flag, so likes and islike both
         * stay 0.
         */
        public Recommend(SearchAudioResult.Audio audio, int status) {
            this.author = audio.name;
            // Inverts the type flag: type 1 gives authenticate 0, and any other type gives 1.
            this.authenticate = audio.type == 1 ? 0 : 1;
            this.image = audio.image;
            this.time = audio.updatetime;
            this.playtimes = audio.readtimes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = AppFacade.getPrefs().getUserId().intValue() == audio.audioid?1:0;
            this.status = status;
        }

        public Recommend(BookDetailResult.Audio audio, int status) {
            this.author = audio.author;
            this.authenticate = audio.authenticate;
            this.image = audio.image;
            this.time = audio.time;
            this.playtimes = audio.playtimes;
            this.likes = audio.likes;
            this.url = audio.url;
            this.id = audio.audioid;
            this.owner = AppFacade.getPrefs().getUserId().intValue() == audio.audioid?1:0;
            this.status = status;
            this.islike = audio.islike;
        }
    }
}
