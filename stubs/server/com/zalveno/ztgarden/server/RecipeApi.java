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
 * their dishes, the stored dishes, and a new dish for a meal. A dish belongs to a meal, not to a
 * day, as the request that adds it names no date.
 */
class RecipeApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-recipe.json");
        server.on(ApiClient.MEAL_URL, body -> dishes(store, body));
        server.on(ApiClient.MEAL_RECORD_URL, body -> meals(store, body));
        server.on(ApiClient.MEAL_ATTACHMENT_PATH, body -> addDish(store, body));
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

    /** The school's meals, of the meal mid and the meal type when given, each with its dishes. */
    static Map<String, Object> meals(Store store, Map<String, Object> body) {
        List<Map<String, Object>> meals = new ArrayList<>();
        for (Map<String, Object> meal : store.where("meals", "schoolid", text(body, "schoolid"))) {
            if ((text(body, "mid").isEmpty() || text(body, "mid").equals(meal.get("mid")))
                    && (text(body, "mealtype").isEmpty() || text(body, "mealtype").equals(meal.get("mealtype")))) {
                Map<String, Object> row = new LinkedHashMap<>(meal);
                row.put("meal_list", store.where("dishes", "mid", meal.get("mid")));
                meals.add(row);
            }
        }
        return success(meals);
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
