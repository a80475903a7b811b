/*
 * Singleton that locates a book's feature files. Both path lookups pass the book name to
 * CartoonManager. It also holds a fixed list of book titles and a name-to-file map that is filled
 * at construction.
 */
package com.lannezo.robot.app.util.feature;

import com.lannezo.robot.app.biz.CartoonManager;

import java.util.HashMap;

public class BookPathResolver {
  private static final String TAG = BookPathResolver.class.getSimpleName();
  /**
   * Created eagerly; getInstance rebuilds it only if it has been set to null. The constructor is
   * public, so other instances can also exist.
   */
  private static BookPathResolver instance = new BookPathResolver();
  private HashMap<String, String> mappings;
  private boolean loaded = false;

  public static BookPathResolver getInstance() {
    if (instance==null){
      instance = new BookPathResolver();
    }
    return instance;
  }

  public BookPathResolver() {
    initMapping();
  }

  private String[] bookNames = {
      "阿利的红斗篷",
      "boxer_and_the_fish",
      "爸爸去上班",
      "迟到大王",
      "彩虹色的花",
      "chicken_licken",
      "cook,pot,cook!",
      "dick_and_his_cat",
      "大脚丫跳芭蕾",
      "动物绝对不应该穿衣服",
      "当我想睡的时候",
      "风到哪里去了",
      "get_the_rabbit!",
      "好安静的蟋蟀",
      "獾的礼物",
      "和甘伯伯去游河",
      "画了一匹蓝马的画家",
      "好想马上见到你",
      "I_will_get_you",
      "lots_of_nuts",
      "驴小弟变石头",
      "魔法亲亲",
      "母鸡萝丝去散步",
      "妈妈买绿豆",
      "你睡不着吗",
      "你喜欢",
      "那只深蓝色的鸟是我爸爸",
      "跑跑镇",
      "rabbit_and_the_run",
      "right_for_me",
      "run,run!",
      "生活微百科记事情",
      "生活微百科上厕所",
      "生活微百科做梦",
      "山姆和大卫去挖洞",
      "神奇变身水",
      "是谁嗯嗯在我的头上",
      "三只小猪的真实故事",
      "the_big_carrot",
      "逃家小兔",
      "the_king_and_his_wish",
      "小黑鸟",
      "小蜡笔大罢工",
      "小羊和蝴蝶",
      "小猪变形记",
      "一寸虫",
      "一园青菜成了精",
      "夜莺",
  };



  /**
   * Fills the map only once; a later call leaves the existing map as it is.
   */
  private void initMapping() {
    if (mappings == null) {
      mappings = new HashMap<>();
      mappings.put("fengmian", "fengmian4.fea");
    }
  }

  public String getFeaPath(String bookName) {
    return CartoonManager.getFeatureFilePath(bookName);
  }

  /**
   * Returns the feature-mapping file path, while getFeaPath returns the feature file path for the
   * same name.
   */
  public String getFeadPath(String bookName) {
    return CartoonManager.getFeatureMappingFilePath(bookName);
  }
}
