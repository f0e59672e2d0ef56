package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recipe screens' endpoints of the stand-in server: the school's meals (早餐, 午餐, ...) with
 * their dishes, the stored dishes, a new dish for a meal, and the week's published cookbook. A
 * dish belongs to a meal, not to a day, as the request that adds it names no date; a day of a
 * published cookbook is served as published.
 */
class RecipeApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-recipe.json");
        server.on(ApiClient.MEAL_URL, body -> dishes(store, body));
        server.on(ApiClient.MEAL_RECORD_URL, body -> meals(store, body));
        server.on(ApiClient.MEAL_ATTACHMENT_PATH, body -> addDish(store, body));
        server.on(ApiClient.PUBLISH_COOKBOOK_URL, body -> publish(store, body));
    }

    /** The dishes of the meal mealID, or of all the school's meals when none is named. */
    static Map<String, Object> dishes(Store store, Map<String, Object> body) {
        List<Map<String, Object>> dishes = new ArrayList<>();
        for (Map<String, Object> meal : store.where("meals", "schoolid", text(body, "schoolid"))) {
            if (text(body, "mealID").isEmpty() || text(body, "mealID").equals(meal.get("mid"))) {
                dishes.addAll(store.where("dishes", "mid", meal.get("mid")));
            }
        }
        return success(dishes);
    }

    /** The school's meals of the date, of the meal mid and the meal type when given, each with its dishes. */
    static Map<String, Object> meals(Store store, Map<String, Object> body) {
        Map<String, Object> day = publishedDay(store, text(body, "schoolid"), text(body, "date"));
        List<Map<String, Object>> meals = new ArrayList<>();
        for (Map<String, Object> meal : store.where("meals", "schoolid", text(body, "schoolid"))) {
            if ((text(body, "mid").isEmpty() || text(body, "mid").equals(meal.get("mid")))
                    && (text(body, "mealtype").isEmpty() || text(body, "mealtype").equals(meal.get("mealtype")))) {
                Map<String, Object> row = new LinkedHashMap<>(meal);
                row.put("meal_list", store.where("dishes", "mid", meal.get("mid")));
                if (day == null || served(day, row)) {
                    meals.add(row);
                }
            }
        }
        return success(meals);
    }

    /** The school's published cookbook day of the date, or null. */
    static Map<String, Object> publishedDay(Store store, String schoolId, String date) {
        for (Map<String, Object> day : store.where("cookbookDays", "schoolid", schoolId)) {
            if (date.equals(day.get("date"))) {
                return day;
            }
        }
        return null;
    }

    /**
     * Whether the published day serves the meal, which then takes the day's dishes: the meal as
     * the day lists it (cookbookType 1), or its dishes whose pictures the day shows (type 2).
     */
    @SuppressWarnings("unchecked")
    static boolean served(Map<String, Object> day, Map<String, Object> meal) {
        List<Object> pictures = new ArrayList<>();
        for (Map<String, Object> entry : (List<Map<String, Object>>) day.get("mdata")) {
            if (meal.get("mid").equals(entry.get("mid"))) {
                meal.putAll(entry);
                return true;
            }
            pictures.add(entry.get("attachmentID"));
        }
        List<Map<String, Object>> dishes = new ArrayList<>();
        for (Map<String, Object> dish : (List<Map<String, Object>>) meal.get("meal_list")) {
            if (pictures.contains(String.valueOf(dish.get("meal_pic_id")))) {
                dishes.add(dish);
            }
        }
        meal.put("meal_list", dishes);
        return !dishes.isEmpty();
    }

    /** Stores each day of the week's cookbook, in place of what was published for that day. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> publish(Store store, Map<String, Object> body) {
        for (Map<String, Object> day : (List<Map<String, Object>>) body.get("data")) {
            store.table("cookbookDays").remove(publishedDay(store, text(body, "schoolid"), text(day, "date")));
            Map<String, Object> row = new LinkedHashMap<>(day);
            row.put("schoolid", text(body, "schoolid"));
            row.put("cookbookType", text(body, "cookbookType"));
            row.put("weekOrder", text(body, "weekOrder"));
            row.put("year", text(body, "year"));
            store.table("cookbookDays").add(row);
        }
        return success();
    }

    /** Adds the dish nickName, with its picture, to the school's meal mealID. */
    static Map<String, Object> addDish(Store store, Map<String, Object> body) {
        Map<String, Object> meal = store.first("meals", "mid", text(body, "mealID"));
        if (meal == null || !text(body, "schoolid").equals(meal.get("schoolid"))) {
            return failure("-1", "meal_inexistence");
        }
        Map<String, Object> dish = new LinkedHashMap<>();
        dish.put("mid", meal.get("mid"));
        dish.put("meal_name", text(body, "nickName"));
        dish.put("meal_pic_id", text(body, "attachmentID"));
        dish.put("attachmentUrl", text(body, "attachmentUrl"));
        return success(store.insert("dishes", "dishID", dish));
    }
}
